/*
 * Shows the share card of a newly created group and offers five actions on it: sharing the group
 * to a chat session or to the timeline, sharing or saving the card as an image, and copying a text
 * summary to the clipboard. onCreate runs loadArguments first. It reads the group, its owner and a
 * flag either from the fragment arguments (inside IMCreateGroupActivity) or from the
 * BUNDLE_CREATE_GROUP_KEY bundle of the host intent, and records which kind of host it found.
 * onCreateView then uses that host flag to pick the title bar, binds the card to the group and
 * routes all five buttons through the one onClick switch.
 */
package com.brivazo.im.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivazo.im.R;
import com.brivazo.im.libs.bitmap.BitmapUtils;
import com.brivazo.im.libs.share.ShareUtils;
import com.brivazo.im.nova.entity.IMMgjGroupContact;
import com.brivazo.im.ui.activity.IMCreateGroupActivity;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.ui.view.widget.IMGroupShareView;
import com.brivazo.im.util.DeviceUtil;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMSessionManager;

public class CreateGroupShareFragment extends IMBaseFragment
  implements View.OnClickListener
{
  private static final int layoutId = R.layout.mgjim_create_group_share_fragment;
  private static final String TAG = "CreateGroupShareFragment";
  private ImageView copyButton;
  /**
   * May stay null; getOwnerName turns a null owner into an empty string for the share title.
   */
  private UserContact ownerUser;
  private FrameLayout qrContainer;
  private ImageView qrShareButton;
  private ImageView saveQrButton;
  private ImageView sessionShareButton;
  private IMGroupShareView shareView;
  private ImageView timelineShareButton;
  private boolean applyAddGroup = true;
  /**
   * Filled from the arguments key CREATE_GROUP_DATA. When it is null the card is not bound, and
   * both link shares and opening the chat do nothing.
   */
  private IMMgjGroupContact groupContact;
  /**
   * Defaults to true and is overwritten by loadArguments in onCreate, before initTitle reads it in
   * onCreateView. If the activity is null at onCreate, the default stays.
   */
  private boolean inCreateGroupActivity = true;

  /**
   * Needs the button fields, so it has to run after bindViews, as setupViews does.
   */
  private void bindClickListeners()
  {
    this.sessionShareButton.setOnClickListener(this);
    this.qrShareButton.setOnClickListener(this);
    this.timelineShareButton.setOnClickListener(this);
    this.saveQrButton.setOnClickListener(this);
    this.copyButton.setOnClickListener(this);
  }

  private void bindViews(View view)
  {
    this.qrContainer = ((FrameLayout)view.findViewById(R.id.create_group_share_image_container));
    this.shareView = ((IMGroupShareView)view.findViewById(R.id.create_group_share_share_view));

    // The card is bound only when a group was loaded; otherwise the share view keeps its layout
    // defaults.
    if (this.groupContact != null) {
      this.shareView.bindGroup(this.groupContact, this.ownerUser);
    }

    this.sessionShareButton = ((ImageView)view.findViewById(R.id.create_wechat_session_share_button));
    this.qrShareButton = ((ImageView)view.findViewById(R.id.create_wechat_qr_share_button));
    this.timelineShareButton = ((ImageView)view.findViewById(R.id.create_wechat_timeline_share_button));
    this.saveQrButton = ((ImageView)view.findViewById(R.id.create_save_qr_button));
    this.copyButton = ((ImageView)view.findViewById(R.id.create_copy_share_button));
  }

  private void copyGroupInfo()
  {
    try
    {
      // Honeycomb and later use ClipData with the label "data"; older releases use the text-only
      // clipboard. The copy format takes the group name, the target id and, on newer releases, the
      // group's owner id, while the older branch passes the logged-in user id as the third value.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      {
        ClipboardManager localClipboardManager = (ClipboardManager)getActivity().getSystemService("clipboard");
        ClipData localClipData = ClipData.newPlainText("data", String.format(getString(R.string.mgjim_im_group_desc_share_text_copy), new Object[] { this.groupContact.getName(), this.groupContact.getTargetId(), this.groupContact.getOwnerId() }));
        localClipboardManager.setPrimaryClip(localClipData);
      }
      else
      {
        android.text.ClipboardManager textClipboardManager = (android.text.ClipboardManager)getActivity().getSystemService("clipboard");
        CharSequence copyText = String.format(getString(R.string.mgjim_im_group_desc_share_text_copy), new Object[] { this.groupContact.getName(), this.groupContact.getTargetId(), IMConnApi.getInstance().getLoginUserId() });
        textClipboardManager.setText(copyText);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    CharSequence copiedTip = getActivity().getString(R.string.mgjim_im_copy_success);
    CustomToast.makeText(getActivity(), copiedTip, Toast.LENGTH_SHORT).show();
  }

  private String getOwnerName(UserContact user)
  {
    String str = "";
    if (user != null) {
      str = user.getName();
    }
    return str;
  }

  private void goBack()
  {
    if (getActivity() != null)
    {
      if (!(getActivity() instanceof IMCreateGroupActivity)) {
        getActivity().finish();
      } else {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0)
        {
          manager.popBackStack();
        }
        else
        {
            getActivity().finish();
        }
      }
    }
  }

  private void hideKeyboard(View view)
  {
    try {
        InputMethodManager localInputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
        localInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Used when the host is IMCreateGroupActivity: the back icon is hidden and the right text opens
   * the group chat.
   */
  private void initApplyTitle()
  {
    this.mLeftIcon.setVisibility(View.GONE);
    setRightText(getActivity().getString(R.string.mgjim_im_group_desc_share_enter_group));
    this.mRightText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        CreateGroupShareFragment.this.hideKeyboard(v);
        CreateGroupShareFragment.this.openGroupChat();
      }
    });
  }

  /**
   * Used for any other host: the right text is hidden and the back icon runs goBack.
   */
  private void initCreateTitle()
  {
    this.mRightText.setVisibility(View.GONE);
    setLeftIcon(R.drawable.mgjim_icon_back);
    this.mLeftIcon.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        CreateGroupShareFragment.this.hideKeyboard(v);
        CreateGroupShareFragment.this.goBack();
      }
    });
  }

  private void initTitle()
  {
      setTitle(this.getActivity().getString(R.string.mgjim_im_group_desc_share_title));
      if (this.inCreateGroupActivity) {
          this.initApplyTitle();
      } else {
          this.initCreateTitle();
      }
  }

  /**
   * Reads the group, the apply flag and the owner from whichever bundle fits the host, and sets
   * inCreateGroupActivity to match. A detached fragment keeps all the defaults.
   */
  private void loadArguments() {
        if (getActivity() == null) {
                    return;
                }

          Bundle args = null;
        if (this.getActivity() instanceof IMCreateGroupActivity) {
            args = getArguments();
            inCreateGroupActivity = true;
        } else {
            Intent intent = getActivity().getIntent();
            // A missing intent or bundle leaves args null, so the three fields keep their
            // defaults.
            args = intent != null?intent.getBundleExtra("BUNDLE_CREATE_GROUP_KEY"):null;
            inCreateGroupActivity = false;
        }

          if(null != args) {
              groupContact = (IMMgjGroupContact)args.getSerializable("CREATE_GROUP_DATA");
              applyAddGroup = args.getBoolean("CREATE_GROUP_APPLY_ADD_GROUP");
              ownerUser = (UserContact)args.getSerializable("GROUP_OWNER_USER");
          }

    }

  private void openGroupChat()
  {
    if (this.groupContact != null)
    {
       // The chat opens only when a local session already exists for the group's target id with
       // the group contact type. Otherwise the tap does nothing.
       SessionInfo session = IMSessionManager.getInstance().findSessionByTargetId(this.groupContact.getTargetId(),GroupContact.CONTACT_TYPE);
      if (session != null)
      {

        Intent intent = new Intent(getActivity(), MessageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_FROM_CONTACT_ACTIVITY", true);
        bundle.putSerializable("session_info", session);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        // The host is finished after MessageActivity starts, so going back leaves the share card
        // behind.
        getActivity().finish();
      }
    }
  }

  private void saveQrImage()
  {
    if (this.shareView != null)
    {
      // The QR tip is made visible only while the view is captured, so the bitmap includes it and
      // the screen goes back to hiding it right away.
      this.shareView.setGroupQrCodeTipVisiable(true);
      Bitmap bitmap  = BitmapUtils.getViewBitmap(this.shareView);
      this.shareView.setGroupQrCodeTipVisiable(false);
      if (bitmap != null)
      {
        // Without mounted external storage the user only gets a tip and nothing is saved.
        if (!DeviceUtil.isExternalStorageMounted())
        {
      	  CustomToast.makeText(getActivity(), getActivity().getString(R.string.mgjim_im_storage_not_material), Toast.LENGTH_SHORT).show();
        }
        else
        {
          BitmapUtils.saveBitmapToGallery(getActivity(), bitmap);
          CharSequence localCharSequence = getActivity().getString(R.string.mgjim_im_file_store_tip);
          CustomToast.makeText(getActivity(), localCharSequence, Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  private void setupViews(View view)
  {
    initTitle();
    bindViews(view);
    bindClickListeners();
  }

  private void shareGroupInfo()
  {
    if (this.groupContact != null)
    {
      String title  = String.format(getString(R.string.mgjim_im_group_desc_share_text_title), new Object[] { getOwnerName(this.ownerUser), this.groupContact.getName() });
      // A null or empty description becomes an empty string. The link argument is passed as empty,
      // and the group's QR code value is used as the image.
      String desc  = TextUtils.isEmpty(this.groupContact.getDesc()) ? "" : this.groupContact.getDesc();
      String imgUrl  = this.groupContact.getQrcode();
      if (getActivity() != null)
      {
        ShareUtils.shareToSession(getActivity(), title, desc, "", imgUrl);
      }
    }
  }

  private void shareGroupInfoToTimeline()
  {
      if (this.groupContact == null) {
          return;
      }
      // Builds the same title, description and image as shareGroupInfo, but sends them to the
      // timeline.
      String title = String.format(this.getString(R.string.mgjim_im_group_desc_share_text_title), getOwnerName(this.ownerUser), groupContact.getName());
      String desc = TextUtils.isEmpty(this.groupContact.getDesc()) ? "" : this.groupContact.getDesc();
      String imgUrl = this.groupContact.getQrcode();
      if (getActivity() != null) {
          ShareUtils.shareToTimeline(getActivity(), title, desc, "", imgUrl);
      }
  }

  private void shareQrImage()
  {
    if (this.shareView != null) {
        this.shareView.setGroupQrCodeTipVisiable(true);
        // Captures the card with the tip shown, as saveQrImage does, and shares the bitmap as an
        // image instead of saving it.
        Bitmap bitmap  = BitmapUtils.getViewBitmap(this.shareView);
        this.shareView.setGroupQrCodeTipVisiable(false);
        if ((bitmap != null) && (getActivity() != null)) {
            ShareUtils.shareImage(getActivity(), bitmap);
        }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The host finishes only when the fragment is attached, the result is OK, the request code is
    // 10 and the returned extras carry success set to true.
    if ((isAdded()) && (Activity.RESULT_OK == resultCode) && (requestCode == 10) && data.getExtras().getBoolean("success"))
    {
      CustomToast.makeText(this.getActivity(), this.getActivity().getString(R.string.mgjim_im_group_create_success), Toast.LENGTH_SHORT).show();
      getActivity().finish();
    }
  }

  @Override
  public void onClick(View v)
  {
      // Dispatches on the id of the tapped button; ids not listed here are ignored.
      switch (v.getId())
      {
        case R.id.create_wechat_session_share_button:
          shareGroupInfo();
          break;
        case R.id.create_wechat_qr_share_button:
          shareQrImage();
          break;
        case R.id.create_wechat_timeline_share_button:
          shareGroupInfoToTimeline();
          break;
        case R.id.create_save_qr_button:
          saveQrImage();
          break;
        case R.id.create_copy_share_button:
          copyGroupInfo();
          break;
      }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Must run before onCreateView, because initTitle depends on the host flag this sets.
    loadArguments();
    if (getActivity() != null) {
        // Inside IMCreateGroupActivity this sets the activity's finishOnBack flag and fills the
        // tracking fields with the creation page as referrer before sending the page event. Any
        // other host sends one event for the share page.
        if (getActivity() instanceof IMCreateGroupActivity) {
            ((IMCreateGroupActivity)getActivity()).finishOnBack = true;
            this.mReferUrl = "mgjim://create_group";
            this.mPageUrl = "mgjim://create_share_group";
            this.mReferUrls.add(this.mReferUrl);
            fillRefs();
            pageEvent();
        } else {
            pageEvent(SchemeUtils.replaceScheme("mgjim://create_share_group"));
        }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {

      if (mRootView != null)
      {
        // The layout is attached to mRootView, and mRootView is returned. Without a root nothing
        // is bound and the method returns null.
        View fragmentView = inflater.inflate(layoutId, mRootView);
        setupViews(fragmentView);
        return fragmentView;
      }

    return null;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Calls the base class's hideProgressSafely once the view is torn down.
    hideProgressSafely();
  }
}
