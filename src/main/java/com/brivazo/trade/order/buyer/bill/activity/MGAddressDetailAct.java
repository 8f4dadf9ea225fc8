/*
 * Lets the buyer create a new receiving address or edit an existing one, then returns the saved
 * address to the caller. onCreate reads any AddressData passed in, builds the form, and makes sure
 * the region list file is present, downloading it if needed, before the region picker is built.
 * The region comes either from the picker (the selected fields) or from a location lookup
 * (province, city, district), and useLocated decides which set check sends. Sibling listener
 * classes share the package-visible fields addressDir, filename, selector, useLocated, locating
 * and submitting, and submitting guards against sending twice.
 */
package com.brivazo.trade.order.buyer.bill.activity;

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
import com.bellano.view.PinkToast;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.lbs.LocationManager;
import com.brivazo.lbs.Location;
import com.brivazo.mgjtradesdk.core.api.order.buyer.baseApi.OrderBaseApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.AddressData;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;
import com.brivazo.tradecomponent.constants.TradeConstants;
import com.brivazo.tradecomponent.tools.ApiFileDownloader;
import com.brivazo.uikit.location.LocationSelector;
import com.brivazo.uikit.location.model.LocationCode;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MGAddressDetailAct extends MGBaseLyAct
{
  private static final String defaultZip = "000000";
  /**
   * Null when adding a new address. When present it prefills the form, presets the picker, and
   * makes check call the modify API with its addressId.
   */
  private AddressData addressData;
  private EditText nameEdit;
  private EditText mobileEdit;
  private TextView regionText;
  private EditText addressEdit;
  String addressDir;
  /**
   * No code here changes it, so every request sends the default.
   */
  private String zip = "000000";
  /**
   * Filled only by a successful location lookup, and sent instead of the selected fields while
   * useLocated is true.
   */
  private String province = "";
  private String city = "";
  private String district = "";
  LocationSelector selector = null;
  /**
   * Filled from addressData or from the picker on dismiss, and sent when useLocated is false.
   */
  private String selectedProvince = "";
  private String selectedCity = "";
  private String selectedArea = "";
  /**
   * True after a location result is applied, and false again when the region picker is opened.
   */
  boolean useLocated = false;
  boolean locating = false;
  String filename = "location.json";
  boolean submitting = false;
  /**
   * Shared by every location request. The same instance is passed to LocationManager on each tap of the
   * locate view.
   */
  final LocationManager.OnGetLocationListener locationCallback = new LocationManager.OnGetLocationListener()
  {
    {
      if (Boolean.FALSE) {
        try {
          Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
      }
    }

    @Override
    public void onSuccess(Location location)
    {
      MGAddressDetailAct.this.hideProgress();
      // A result is applied only while a lookup is pending, so a result that arrives after onStop,
      // or a null location, only ends the progress display.
      if ((MGAddressDetailAct.this.locating) && (location != null))
      {
        // useLocated is set even when a part is missing. In that case the region text is cleared
        // below, so check rejects the form for an empty region until the buyer picks or locates
        // again.
        MGAddressDetailAct.this.useLocated = true;
        MGAddressDetailAct.this.locating = false;
        MGAddressDetailAct.this.province = location.province;
        MGAddressDetailAct.this.city = location.city;
        MGAddressDetailAct.this.district = location.district;
        if ((!TextUtils.isEmpty(MGAddressDetailAct.this.province)) && (!TextUtils.isEmpty(MGAddressDetailAct.this.city)) && (!TextUtils.isEmpty(MGAddressDetailAct.this.district)))
        {
          MGAddressDetailAct.this.regionText.setText(MGAddressDetailAct.this.province + " " + MGAddressDetailAct.this.city + " " + MGAddressDetailAct.this.district);
          // Keeps an already built picker in step with the located region so that it opens on that
          // region.
          if (MGAddressDetailAct.this.selector != null) {
            MGAddressDetailAct.this.selector.setLocation(MGAddressDetailAct.this.province, MGAddressDetailAct.this.city, MGAddressDetailAct.this.district);
          }
        }
        else
        {
          MGAddressDetailAct.this.regionText.setText("");
          PinkToast.makeText(MGAddressDetailAct.this, MGAddressDetailAct.this.getResources().getString(2131231539), Toast.LENGTH_SHORT).show();
        }
      }
    }

    @Override
    public void onFailed(String message)
    {
      // Only the progress display is hidden; locating and useLocated keep their values.
      MGAddressDetailAct.this.hideProgress();
    }
  };

  public MGAddressDetailAct()
  {
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> c = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }

  private void initView()
  {
    // The form is inflated into the base activity's mBodyLayout, and the title bar's right button
    // becomes the save button.
    LinearLayout layout = (LinearLayout)((LayoutInflater)getSystemService("layout_inflater")).inflate(2130968927, null);
    this.mBodyLayout.addView(layout);
    this.nameEdit = ((EditText)layout.findViewById(2131690908));
    this.mobileEdit = ((EditText)layout.findViewById(2131690909));
    this.regionText = ((TextView)layout.findViewById(2131690913));
    this.addressEdit = ((EditText)layout.findViewById(2131690914));
    TextView locateView = (TextView)layout.findViewById(2131690911);
    this.mTitleTv.setText(2131231406);
    this.mRightBtn.setText(getResources().getString(2131231523));
    this.mRightBtn.setVisibility(View.VISIBLE);
    this.mRightBtn.setOnClickListener(new MGAddressDetailAct$2(this));
    this.nameEdit.setOnTouchListener(new View.OnTouchListener()
    {
      {
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> c = BreakPreverified.class;
          } catch (Throwable e) {}
        }
      }

      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN);
        return false;
      }
    });
    this.addressEdit.setOnTouchListener(new View.OnTouchListener()
    {
      {
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> c = BreakPreverified.class;
          } catch (Throwable e) {}
        }
      }

      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN);
        return false;
      }
    });
    this.regionText.setOnClickListener(new MGAddressDetailAct$5(this));
    locateView.setOnClickListener(new MGAddressDetailAct$6(this));
    // When editing, the form starts from the passed address and the selected fields are seeded
    // from it, so saving without touching the region sends the stored values.
    if (this.addressData != null)
    {
      this.nameEdit.setText(this.addressData.getRealName());
      Editable nameText = this.nameEdit.getText();
      // Puts the cursor after the prefilled name; an empty name gives position 0.
      this.nameEdit.setSelection(nameText == null ? 0 : nameText.toString().length());
      this.mobileEdit.setText(this.addressData.getMobile());
      // The parts are joined with no separator here, unlike the spaced form used by showRegion and
      // the location callback.
      this.regionText.setText(this.addressData.getProvince() + this.addressData.getCity() + this.addressData.getArea());
      this.selectedProvince = this.addressData.getProvince();
      this.selectedCity = this.addressData.getCity();
      this.selectedArea = this.addressData.getArea();
      this.addressEdit.setText(this.addressData.getAddress());
    }
  }

  /**
   * Builds the picker at once only when isLocNeedUpdate is false and the file already exists. On a
   * first launch the flag defaults to true, so the file is fetched from the URL stored in
   * preferences into addressDir under filename.
   */
  private void loadRegionData()
  {
    int needDownload = 1;
    if (this.addressDir == null) {
      this.addressDir = (getFilesDir().getPath() + "addressList");
    }
    File regionFile = new File(this.addressDir, this.filename);
    if ((!MGPreferenceManager.getInstance().getBoolean("isLocNeedUpdate", true)) && (regionFile.exists())) {
      needDownload = 0;
    }
    // The region list is downloaded when it is missing or flagged as outdated.
    if (needDownload != 0)
    {
      String url = MGPreferenceManager.getInstance().getString("locJsonUrl");
      showProgress();
      // Region taps are blocked during the download so the picker cannot be opened before the file
      // exists, and both callbacks turn them back on.
      this.regionText.setClickable(false);
      if (this.addressDir == null) {
        this.addressDir = (getFilesDir().getPath() + "addressList");
      }
      ApiFileDownloader.getInstance(this).downloadFile(url, this.addressDir, this.filename, new MGDyCallback()
      {
        {
          if (Boolean.FALSE) {
            try {
              Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
          }
        }

        @Override
        public void onFailure(int code, String message)
        {
          // On failure the picker is not built, so a later tap on the region finds no file and
          // only shows a toast.
          MGAddressDetailAct.this.regionText.setClickable(true);
          MGAddressDetailAct.this.hideProgress();
        }

        @Override
        public void onSuccess(byte[] data)
        {
          MGAddressDetailAct.this.regionText.setClickable(true);
          MGAddressDetailAct.this.initSelector();
          MGAddressDetailAct.this.hideProgress();
        }
      });
      return;
    }
    initSelector();
  }

  /**
   * Reads the four fields, treating null text as empty, and checks them in the order name, mobile,
   * region, address. The first empty one shows its message and clears submitting so the save
   * button works again. When all four are present it sends one request with either the located or
   * the selected region.
   */
  final void check()
  {
    Editable nameText = this.nameEdit.getText();
    String name;
    if (nameText == null) {
      name = "";
    } else {
      name = nameText.toString();
    }
    Editable mobileText = this.mobileEdit.getText();
    String mobile;
    if (mobileText == null) {
      mobile = "";
    } else {
      mobile = mobileText.toString();
    }
    CharSequence regionChars = this.regionText.getText();
    String region = regionChars == null ? "" : regionChars.toString();
    Editable addressText = this.addressEdit.getText();
    String address;
    if (addressText == null) {
      address = "";
    } else {
      address = addressText.toString();
    }
    if (TextUtils.isEmpty(name))
    {
      this.submitting = false;
      PinkToast.makeText(this, getString(2131231410), Toast.LENGTH_SHORT).show();
    }
    else if (TextUtils.isEmpty(mobile))
    {
      this.submitting = false;
      PinkToast.makeText(this, getString(2131231409), Toast.LENGTH_SHORT).show();
    }
    else if (TextUtils.isEmpty(region))
    {
      this.submitting = false;
      PinkToast.makeText(this, getString(2131231408), Toast.LENGTH_SHORT).show();
    }
    else if (TextUtils.isEmpty(address))
    {
      this.submitting = false;
      PinkToast.makeText(this, getString(2131231407), Toast.LENGTH_SHORT).show();
    }
    else
    {
      // Example: after a location lookup with no later opening of the picker, useLocated is true,
      // and the lookup's province, city and district are sent as province, city and area.
      Map params = new HashMap();
      if (this.useLocated)
      {
        params.put("province", this.province);
        params.put("city", this.city);
        params.put("area", this.district);
      }
      else
      {
        params.put("province", this.selectedProvince);
        params.put("city", this.selectedCity);
        params.put("area", this.selectedArea);
      }
      params.put("address", address);
      params.put("realName", name);
      params.put("mobile", mobile);
      params.put("zip", this.zip);
      String api;
      // An existing address is updated through the modify API with its id; otherwise the add API
      // creates a new address.
      if (this.addressData != null)
      {
        params.put("addressId", this.addressData.getAddressId());
        api = "mwp.TradeWebLogistics.ModifyReceiveAddressActionlet";
      }
      else
      {
        api = "mwp.TradeWebLogistics.AddReceiveAddressActionlet";
      }
      showProgress();
      params.put("marketType", OrderBaseApi.marketType);
      EasyRemote.getRemote().parameterIs(params).method(MethodEnum.GET).apiAndVersionIs(api, "1").asyncCall(new CallbackList.IRemoteCompletedCallback<AddressData>()
      {
        {
          if (Boolean.FALSE) {
            try {
              Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
          }
        }

        @Override
        public void onCompleted(IRemoteContext context, final IRemoteResponse<AddressData> response)
        {
          MGAddressDetailAct.this.hideProgress();
          // Success needs both an API success and non-null data. submitting stays true, so taps
          // during the 500 ms delay before finishing are ignored.
          if ((response.isApiSuccess()) && (response.getData() != null))
          {
            PinkToast.makeText(MGAddressDetailAct.this, MGAddressDetailAct.this.getString(2131231411), Toast.LENGTH_SHORT).show();
            MGAddressDetailAct.this.mBodyLayout.postDelayed(new Runnable()
            {
              {
                if (Boolean.FALSE) {
                  try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                  } catch (Throwable e) {}
                }
              }

              @Override
              public void run()
              {
                Intent intent = new Intent();
                intent.putExtra("keyAddressId", response.getData().getLongAddressId());
                intent.putExtra("keyAddressData", (Serializable)response.getData());
                // The caller receives both the long address id and the
                // full AddressData.
                MGAddressDetailAct.this.setResult(RESULT_OK, intent);
                MGAddressDetailAct.this.finish();
              }
            }, 500L);
            return;
          }
          // Any other outcome re-enables saving. A message appears only when the API reports
          // failure, so a success with no data ends without a message.
          MGAddressDetailAct.this.submitting = false;
          if (!response.isApiSuccess()) {
            PinkToast.makeText(MGAddressDetailAct.this, response.getMsg(), Toast.LENGTH_SHORT).show();
          }
        }
      });
    }
  }

  /**
   * Builds a new picker on each call and replaces any earlier one. It runs once the region file is
   * ready, or lazily from the region click, and when editing the picker starts on the stored
   * address.
   */
  final void initSelector()
  {
    this.selector = new LocationSelector(this);
    this.selector.setOnSelectListener(new LocationSelector.OnSelectListener()
    {
      {
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> c = BreakPreverified.class;
          } catch (Throwable e) {}
        }
      }

      @Override
      public void onSelect(String provinceName, String cityName, String areaName) {}
    });
    this.selector.setOnDismissListener(new LocationSelector.OnDismissListener()
    {
      {
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> c = BreakPreverified.class;
          } catch (Throwable e) {}
        }
      }

      @Override
      public void onDissmiss(LocationCode code)
      {
        // A null code means nothing was picked. The previous selection is kept and shown again in
        // spaced form. With no previous selection the region text is left as it is.
        if (code != null)
        {
          MGAddressDetailAct.this.selectedProvince = code.province.name;
          MGAddressDetailAct.this.selectedCity = code.city.name;
          MGAddressDetailAct.this.selectedArea = code.area.name;
        }
        if (!TextUtils.isEmpty(MGAddressDetailAct.this.selectedProvince)) {
          MGAddressDetailAct.this.showRegion(MGAddressDetailAct.this.selectedProvince, MGAddressDetailAct.this.selectedCity, MGAddressDetailAct.this.selectedArea);
        }
        // The shadow shown when the picker opened is removed on every dismissal.
        MGAddressDetailAct.this.hideShadowView();
      }
    });
    if (this.addressData != null) {
      this.selector.setLocation(this.addressData.getProvince(), this.addressData.getCity(), this.addressData.getArea());
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back closes an open picker first, and only leaves the screen when
    // no picker is showing.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.selector != null) && (this.selector.isShowing()))
    {
      this.selector.dismiss();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // addressData is read before initView, which prefills the form from it, and loadRegionData
    // runs after initView because it uses regionText.
    this.addressData = ((AddressData)getIntent().getSerializableExtra("keyAddressData"));
    initView();
    loadRegionData();
    pageEvent(TradeConstants.SchemeUrls.CREATE_ADDRESS_URL);
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onStop()
  {
    super.onStop();
    // Clearing locating makes locationCallback ignore a result that arrives after the screen
    // stops.
    this.locating = false;
  }

  /**
   * Produces the spaced form "province city area" shown for picker results.
   */
  private void showRegion(String provinceName, String cityName, String areaName)
  {
    StringBuilder builder = new StringBuilder();
    builder.append(provinceName).append(" ").append(cityName).append(" ").append(areaName);
    this.regionText.setText(builder.toString());
  }
}
