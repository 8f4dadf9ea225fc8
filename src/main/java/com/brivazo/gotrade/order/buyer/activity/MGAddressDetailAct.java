/*
 * Collects a delivery address (receiver, mobile number, region and street line) and saves it,
 * either as a new address or as an update of the AddressData passed in under "keyAddress". The
 * region comes from one of two sources: a LocationSelector picker, or a device location lookup
 * through LocationManager. The picker is only usable once a region data file exists on disk, and
 * that file is either downloaded from a URL held in preferences or copied from a bundled asset.
 * The mIsFromLoc flag decides which of the two region triples is submitted. On a successful save,
 * the saved address is returned to the caller with RESULT_OK.
 */
package com.brivazo.gotrade.order.buyer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.utils.MGPreferenceManager;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.MGDyCallback;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.gotrade.R;
import com.brivazo.lbs.Location;
import com.brivazo.lbs.LocationManager;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.AddressApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.AddressData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGAddressData;
import com.brivazo.mgjtradesdk.core.tools.FileDownloadHelper;
import com.brivazo.uikit.location.LocationSelector;
import com.brivazo.uikit.location.model.LocationCode;
import com.brivazo.utils.MGVegetaGlass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MGAddressDetailAct extends MGBaseLyAct {

    private EditText receiverEdt;
    private EditText mobileEdt;
    private TextView locationEdt;
    private EditText addressEdt;
    /**
     * Address being edited, or null when creating a new one; it decides the prefill, the picker's
     * default region and whether an addressId is sent.
     */
    private AddressData mAddress;
    /**
     * Sent as "zip" with every save; nothing in this class changes it from six zeros.
     */
    private String mZipCode = "000000";
    private static final String DEF_ZIP_CODE = "000000";
    /**
     * Located region parts, filled only by a location result and submitted only while mIsFromLoc
     * is true.
     */
    private String mLocProvince = "";
    private String mLocCity = "";
    private String mLocArea = "";
    private LocationSelector selector = null;
    /**
     * Picker region parts, seeded from the edited address and replaced on picker dismissal;
     * submitted whenever mIsFromLoc is false.
     */
    private String mWheelProvince = "";
    private String mWheelCity = "";
    private String mWheelArea = "";
    /**
     * Built lazily from the app files directory wherever it is needed, so every use resolves the
     * same directory; together with filename it locates the region data file whose presence gates
     * the picker.
     */
    private String outputPath;
    private boolean mIsFromLoc = false;
    private String filename = "location.json";
    /**
     * True from a location request until the first non-null result; cleared in onStop so results
     * arriving after the page stops are dropped.
     */
    private boolean mLocating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Absent extra yields null, which puts the page in create mode.
        mAddress = (AddressData) getIntent().getSerializableExtra("keyAddress");
        initView();
        // Must run after initView, because it toggles locationEdt clickability and may build the
        // selector, which reads mAddress.
        downloadAddressList();

        pageEvent("go://createaddress");
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout frame = (LinearLayout) inflater.inflate(R.layout.gotrade_edit_addr_layout,
                                                             null);
        mBodyLayout.addView(frame);
        receiverEdt = (EditText) frame.findViewById(R.id.addr_receiver_edit);
        mobileEdt = (EditText) frame.findViewById(R.id.addr_mobile_edit);
        locationEdt = (TextView) frame.findViewById(R.id.addr_location_edit);
        addressEdt = (EditText) frame.findViewById(R.id.addr_address_edit);
        TextView locButton = (TextView) frame.findViewById(R.id.addr_loc_button);

        mTitleTv.setText(R.string.mgtrade_address_detail_title);
        mRightBtn.setText(getResources().getString(R.string.mgtrade_finish));
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                MGVegetaGlass.instance().event("0x0c000007");
                hideKeyboard();
                // Keyboard is hidden first so validation toasts are not hidden behind it; check
                // validates, and saves only if every field is filled.
                check();
            }
        });

        receiverEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                return false;
            }
        });

        addressEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                return false;
            }
        });

        locationEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                if (outputPath == null) {
                    outputPath = getFilesDir().getPath() + "addressList";
                }
                File file = new File(outputPath, filename);

                // The download is still running or failed, so the picker has no data yet; the user
                // is told to wait and can tap again.
                if (!file.exists()) {
                    PinkToast.makeText(MGAddressDetailAct.this, R.string.mgtrade_wait_moment, Toast.LENGTH_SHORT)
                             .show();
                    return;
                }
                // Created lazily here because the asset-copy branch of downloadAddressList writes
                // the file but does not build a selector.
                if (selector == null) {
                    initSelector();
                }
                selector.show(mBodyLayout);
                showShadowView();
            }
        });

        locButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MGVegetaGlass.instance().event("0x0c000006");
                // Progress and mLocating are set right after the request; mLocationListener
                // ignores any result while mLocating is false.
                LocationManager.getInstance(MGAddressDetailAct.this).requestLocation(mLocationListener);
                showProgress();
                mLocating = true;
            }
        });

        if (mAddress != null) {
            receiverEdt.setText(mAddress.getReceiveName());
            Editable er = receiverEdt.getText();
            // Places the cursor after the prefilled name, e.g. offset 5 for a five-character name,
            // or 0 when the text is null.
            receiverEdt.setSelection(null == er ? 0 : er.toString().length());
            mobileEdt.setText(mAddress.getMobile());
            // Joined without spaces, unlike updateLocationTxt; the first picker dismissal rewrites
            // it in spaced form.
            locationEdt.setText(mAddress.getProvince() + mAddress.getCity() + mAddress.getArea());
            // Seeding the picker values means an unchanged region is still submitted, because
            // mIsFromLoc starts false.
            mWheelProvince = mAddress.getProvince();
            mWheelCity = mAddress.getCity();
            mWheelArea = mAddress.getArea();
            addressEdt.setText(mAddress.getAddress());
        }
    }

    private void initSelector() {
        selector = new LocationSelector(this);
        // Intermediate wheel changes are ignored; state only changes when the picker is dismissed.
        selector.setLocationChangeListener(new LocationSelector.LocationChangeListener() {

            @Override
            public void onLocationChanged(String province, String city, String area) {

            }
        });
        selector.setDismissListener(new LocationSelector.OnDismissListener() {

            @Override
            public void onDissmiss(LocationCode locationCode) {

                // A null code, meaning nothing was picked, keeps the previous wheel values. The
                // text is still rewritten in spaced form when wheel values are in use.
                if (locationCode != null) {
                    mWheelProvince = locationCode.province.name;
                    mWheelCity = locationCode.city.name;
                    mWheelArea = locationCode.area.name;
                    mIsFromLoc = false;
                }
                if (!mIsFromLoc && !TextUtils.isEmpty(mWheelProvince)) {
                    updateLocationTxt(mWheelProvince, mWheelCity, mWheelArea);
                }
                hideShadowView();
            }
        });

        // In edit mode the picker opens on the stored region rather than its own default.
        if (mAddress != null) {
            selector.setDefaultLocation(mAddress.getProvince(), mAddress.getCity(), mAddress.getArea());
        }
    }

    private void downloadAddressList() {
        if (outputPath == null) {
            outputPath = getFilesDir().getPath() + "addressList";
        }
        File file = new File(outputPath, filename);
        // Only consulted when the file is missing: true means fetch the remote copy, false means
        // seed from the bundled asset.
        boolean isLocNeedUpdate = MGPreferenceManager.instance().getBoolean("isLocNeedUpdate", false);
        if (!file.exists()) {
            if (isLocNeedUpdate) {
                String url = MGPreferenceManager.instance().getString("locJsonUrl");
                showProgress();
                // Disabled during the download so the picker cannot be opened mid-transfer; both
                // callbacks re-enable it.
                locationEdt.setClickable(false);
                if (outputPath == null) {
                    outputPath = getFilesDir().getPath() + "addressList";
                }
                FileDownloadHelper.getInstance(this).downloadFile(url, outputPath, filename,
                                                                  new MGDyCallback() {
                                                                      @Override
                                                                      public void onSuccess(byte[] result) {

                                                                          locationEdt.setClickable(true);

                                                                          // The file now exists, so the selector can be built
                                                                          // straight away instead of on first tap.
                                                                          initSelector();

                                                                          hideProgress();
                                                                      }

                                                                      @Override
                                                                      public void onFailure(int statusCode,
                                                                                            String msg) {

                                                                          // No selector is built here, and later taps show the
                                                                          // wait toast while the file is still absent.
                                                                          locationEdt.setClickable(true);
                                                                          hideProgress();
                                                                      }
                                                                  });
            } else {
                // No update pending: seed the location file from the bundled asset
                InputStream is = null;
                OutputStream os = null;
                try {
                    // mkdir creates only the last directory level, which suffices because the
                    // files directory already exists.
                    File dir = new File(outputPath);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    is = getAssets().open("default_address.json");
                    os = new FileOutputStream(file);
                    byte buffer[] = new byte[4096];
                    int readCount = 0;
                    // Copies in 4096-byte chunks; read returns -1 at end of stream, and readCount
                    // bytes are written each pass, so the last partial chunk is handled.
                    while ((readCount = is.read(buffer, 0, buffer.length)) != -1) {
                        os.write(buffer, 0, readCount);
                    }
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The partial file is removed so the existence checks do not take a truncated
                    // copy as ready; the next onCreate retries the copy.
                    file.delete();
                } finally {
                    if (null != os) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // File kept from an earlier run, so no download or copy is needed.
            initSelector();
        }

    }

    /**
     * Reads all four fields, treating null text as empty, then builds the save request and sends
     * it through AddressApi.
     */
    private void check() {
        Editable er = receiverEdt.getText();
        String receiver = er == null ? "" : er.toString();

        Editable em = mobileEdt.getText();
        String mobile = em == null ? "" : em.toString();

        CharSequence el = locationEdt.getText();
        String location = el == null ? "" : el.toString();

        Editable ea = addressEdt.getText();
        String address = ea == null ? "" : ea.toString();

        String hint = "";

        // Fields are checked in screen order and only the first empty one is reported, e.g. empty
        // receiver and mobile shows just the receiver hint.
        if (TextUtils.isEmpty(receiver)) {
            hint = getString(R.string.mgtrade_address_detail_toast_receiver);
            PinkToast.makeText(MGAddressDetailAct.this, hint, Toast.LENGTH_SHORT)
                     .show();
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            hint = getString(R.string.mgtrade_address_detail_toast_mobile);
            PinkToast.makeText(MGAddressDetailAct.this, hint, Toast.LENGTH_SHORT)
                     .show();
            return;
        }

        if (TextUtils.isEmpty(location)) {

            hint = getString(R.string.mgtrade_address_detail_toast_location);
            PinkToast.makeText(MGAddressDetailAct.this, hint, Toast.LENGTH_SHORT)
                     .show();
            return;
        }

        if (TextUtils.isEmpty(address)) {
            hint = getString(R.string.mgtrade_address_detail_toast_address);
            PinkToast.makeText(MGAddressDetailAct.this, hint, Toast.LENGTH_SHORT)
                     .show();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        // Located values win until the picker is used, since only a picker choice sets mIsFromLoc
        // back to false.
        if (mIsFromLoc) {
            params.put("province", mLocProvince);
            params.put("city", mLocCity);
            params.put("area", mLocArea);
        } else {
            params.put("province", mWheelProvince);
            params.put("city", mWheelCity);
            params.put("area", mWheelArea);
        }

        params.put("address", address);
        params.put("receiveName", receiver);
        params.put("mobile", mobile);
        params.put("zip", mZipCode);

        // Presence of addressId marks the request as an update of the edited address; without it a
        // new address is saved.
        if (mAddress != null) {
            params.put("addressId", mAddress.getAddressId());
        }

        // Progress stays up until one of the callbacks below hides it.
        showProgress();
        AddressApi.ins().saveAddress(params, new ExtendableCallback<MGAddressData.Result>() {

            @Override
            public void onSuccess(MGBaseData mgBaseData, final MGAddressData.Result result) {

                hideProgress();
                PinkToast.makeText(MGAddressDetailAct.this,
                                 getString(R.string.mgtrade_address_detail_toast_success),
                                 Toast.LENGTH_SHORT)
                         .show();
                // The 500 ms delay lets the success toast appear before the page closes; the
                // result uses the same "keyAddress" key this page reads on start.
                mBodyLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        Intent intent = new Intent();
                        intent.putExtra("keyAddress", result.getAddressData());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 500);
            }

            @Override
            public void onFailure(int statusCode, String msg) {

                // Only the progress is hidden; the entered values stay so the user can retry.
                hideProgress();
            }
        });
    }

    /**
     * Joins the parts with single spaces, e.g. province "A", city "B", area "C" gives "A B C".
     */
    private void updateLocationTxt(String province, String city, String area) {
        final StringBuilder sb = new StringBuilder();
        sb.append(province).append(" ").append(city).append(" ").append(area);
        locationEdt.setText(sb.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles the result of the locate button; both callbacks hide the progress shown when the
     * request was made.
     */
    private final LocationManager.OnGetLocationListener mLocationListener = new LocationManager.OnGetLocationListener() {

        @Override
        public void onSuccess(Location data) {

            // Progress is hidden before the mLocating check, so even a dropped result clears the
            // spinner.
            hideProgress();

            if (!mLocating) {
                return;
            }

            if (null != data) {
                // mIsFromLoc is set before the parts are validated; if any part is empty the text
                // is cleared, so check stops at the location hint until the picker supplies a
                // region.
                mIsFromLoc = true;
                mLocating = false;
                mLocProvince = data.province;
                mLocCity = data.city;
                mLocArea = data.district;

                if (TextUtils.isEmpty(mLocProvince) ||
                    TextUtils.isEmpty(mLocCity) ||
                    TextUtils.isEmpty(mLocArea)) {
                    locationEdt.setText("");
                    PinkToast.makeText(MGAddressDetailAct.this,
                                     getResources().getString(R.string.mgtrade_no_address_found),
                                     Toast.LENGTH_SHORT)
                             .show();
                } else {
                    locationEdt.setText(mLocProvince + " " + mLocCity + " " + mLocArea);
                    if (selector != null) {
                        // Keeps the picker in step with the located region; when no selector
                        // exists yet, initSelector uses the edited address instead.
                        selector.setDefaultLocation(mLocProvince, mLocCity, mLocArea);
                    }
                }
            }
        }

        @Override
        public void onFailed(String error) {

            // mLocating stays true here, so a later successful result is still applied.
            hideProgress();
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Location results after this point are ignored even if the page resumes, until the button
        // is pressed again.
        mLocating = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open picker first, which also runs its dismiss listener, and only leaves
        // the page when no picker is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK && selector != null && selector.isShowing()) {
            selector.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
