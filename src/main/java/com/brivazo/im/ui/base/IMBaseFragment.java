/*
 * Base fragment that supplies a shared title bar. onCreate inflates the title bar layout into
 * mRootView and hides its optional parts, and onCreateView returns that same view. The setters
 * then fill in a title, texts and icons and make them visible. onStart shows or hides the
 * audio-mode strip from a stored preference, and onResume starts the IM manager the same way the
 * base activity does. Toast and progress helpers may be called from any thread: off the main
 * thread they post to a main-looper Handler, and they check that the fragment is still attached.
 */
package com.brivazo.im.ui.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.fragment.MGBaseSupportV4Fragment;
import com.brivazo.R;
import com.brivazo.im.IMManager;
import com.brivazo.im.libs.prefs.SharedPrefsHelper;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.imsdk.manager.IMChat;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IMBaseFragment extends MGBaseSupportV4Fragment {

    /**
     * Inflated once in onCreate, so the setters below work from a subclass onCreate after
     * super.onCreate, before onCreateView runs.
     */
    protected ViewGroup mRootView;
    protected FrameLayout mAudioModeLayout = null;
    protected ViewGroup mTitleBarBackground;
    protected TextView mTitleText;
    protected TextView mLeftText;
    protected TextView mRightText;
    protected ImageView mLeftIcon;
    protected ImageView mRightIcon;
    protected View mDivider;

    private Handler mHandler;

    public IMBaseFragment(){
        mHandler = new Handler(Looper.getMainLooper());
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null parent because onCreateView only hands back this view and never
        // attaches it itself.
        mRootView = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.titlebar, null);

        mTitleBarBackground = (ViewGroup)mRootView.findViewById(R.id.titlebar_frame);

        mTitleText = (TextView)mRootView.findViewById(R.id.title_text);
        mLeftIcon = (ImageView)mRootView.findViewById(R.id.left_icon);
        mRightIcon = (ImageView)mRootView.findViewById(R.id.right_icon);

        mLeftText = (TextView)mRootView.findViewById(R.id.left_text);
        mRightText = (TextView)mRootView.findViewById(R.id.right_text);
        mDivider = mRootView.findViewById(R.id.divider_line);
        mAudioModeLayout = (FrameLayout) mRootView.findViewById(R.id.audio_layout);
        // The audio strip, right text, title, right icon, left text and divider all start hidden;
        // the left icon and background keep their layout defaults until the setters change them.
        mAudioModeLayout.setVisibility(View.GONE);

        mRightText.setVisibility(View.GONE);
        mTitleText.setVisibility(View.GONE);
        mRightIcon.setVisibility(View.GONE);
        mLeftText.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
    }
    
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores the inflater and container and returns the view built in onCreate, the same
        // object on every call.
        return mRootView;
    }


	@Override
	public void onStart() {
		super.onStart();
		// The preference is read again on every start, so a change to audio mode made on another
		// screen shows when this fragment returns.
		updateAudioModeVisibility();
	}


	/**
	 *<p>Function:是否初始化(登录)成功 </p>
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The same init-but-not-started check as IMBaseActivity.onResume; here it also needs the
		// fragment attached so getActivity() is non-null.
		if (IMChat.getInstance().isInit() && !IMChat.getInstance().isStart()) {
			IMLogger.debug("IMBaseFragment", "IMBaseFragment#onResume#simulate onAppIndexActCreate");
			// 如果该页面还没加到 activity 上,则传递参数出错
			if (isAdded()) {
				IMManager.getInstance().onAppIndexActCreate(getActivity().getApplicationContext());
			}

		}
	}

    
    protected void setTitle(String title)
    {
        // A null title leaves the title unchanged and hidden; an empty string still makes the
        // title visible.
        if(title == null)
        {
        	return;
        }
        
        mTitleText.setText(title);
        mTitleText.setVisibility(View.VISIBLE);
    }
    
    protected void setTitleColor(int color){
    	mTitleText.setTextColor(color);
    }
    
    protected void setLeftIcon(int resid)
    {
        // A resid of zero or below hides the left icon and moves the left text 25 pixels in from
        // the left edge, since setPadding takes pixels.
        if(resid <=0)
        {
            mLeftIcon.setVisibility(View.GONE);
            mLeftText.setPadding(25, 0, 0, 0);
        }
        else
        {
            mLeftIcon.setImageResource(resid);
            mLeftIcon.setVisibility(View.VISIBLE);
        }
    }
    
    protected void setLeftText(String str)
    {
        mLeftText.setText(str);
        mLeftText.setVisibility(View.VISIBLE);
    }
    
    protected void setRightIcon(int resid)
    {
        // A resid of zero or below leaves the right icon in its current state, hidden by default.
        if(resid <=0)
        {
            
        }
        else
        {
            mRightIcon.setImageResource(resid);
            mRightIcon.setVisibility(View.VISIBLE);
        }
    }
    
    protected void setRightText(String str)
    {
        mRightText.setText(str);
        mRightText.setVisibility(View.VISIBLE);
    }


	/**
	 * Sets the same right text view as setRightText, with the same effect.
	 */
	protected void setRightSubText(String str)
	{
		mRightText.setText(str);
		mRightText.setVisibility(View.VISIBLE);
	}


    protected void setRightTextColor(int color){
    	mRightText.setTextColor(color);
    }

    protected void setRightTextEnabled(boolean enable){
    	mRightText.setEnabled(enable);
    }
    
    protected void setTitleBarBackground(int resid)
    {
        // A resid of zero or below keeps the current title bar background.
        if(resid <=0)
        {
            
        }
        else
        {
           mTitleBarBackground.setBackgroundResource(resid);
        }
    }

	protected void updateAudioModeVisibility()
	{
		// Reads the "sp_audio_mode" flag from the "message" preferences through getActivity(), so
		// it runs while the fragment is attached.
		if(SharedPrefsHelper.getBoolean(getActivity(), "message", "sp_audio_mode" )) {
			mAudioModeLayout.setVisibility(View.VISIBLE);
		}else {
			mAudioModeLayout.setVisibility(View.GONE);
		}
	}

    protected void showDivider() {
        mDivider.setVisibility(View.VISIBLE);
    }

    protected void hideDivider() {
        mDivider.setVisibility(View.GONE);
    }
    
    protected void showToast(final String msg, final boolean shortLen)
    {
    	// Nothing is shown once the fragment is detached; the posted runnable checks getActivity()
    	// again because the fragment may detach before it runs.
    	if(isAdded())
    	{
			if (Looper.getMainLooper() == Looper.myLooper()) {
				if (getActivity() != null) {
					CustomToast.makeText(getActivity(), msg, shortLen ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
				}
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (getActivity() != null) {
							CustomToast.makeText(getActivity(), msg, shortLen ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
						}
					}
				});
			}
    	}
    }


    /**
     * 由于 showProgress 调用可能是在非ui线程
     * 这个调用需要在ui线程才能生效
     * */
    public void showProgressSafely(){
		// Needs an attached activity. On the main thread it also needs isAdded, and the posted
		// runnable checks isAdded again when it runs.
		if(getActivity() != null) {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				if (isAdded()) {
					showProgress();
				}
			} else {
				if (mHandler != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (isAdded()) {
								showProgress();
							}
						}
					});
				}
			}
		}
    }

    /**
     * 由于 hideProgress 调用可能是在非ui线程
     * 这个调用需要在ui线程才能生效
     * */
    public void hideProgressSafely(){
        // On the main thread hideProgress runs only while the fragment is added; from any other
        // thread it is posted to the main handler.
        if(Looper.getMainLooper() == Looper.myLooper()) {
			if (isAdded()) {
				hideProgress();
			}
        } else {
            if(mHandler != null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }
        }
    }
}
