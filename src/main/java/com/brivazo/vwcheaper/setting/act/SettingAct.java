/*
 * Main settings screen. It inflates its content hidden and reveals it once it knows whether a
 * wallet password is set: it asks PwdService when a user is logged in and assumes no password
 * otherwise. refreshViews sets each row's visibility from the login state and starts a background
 * task that totals the size of two cache directories. Clicks that reach onClick go through the
 * AspectJ click advice to dispatchClick, which routes to purse settings, clears the caches or asks
 * to confirm logout. The activity also listens on the event bus and closes itself when a password
 * update is posted.
 */
package com.brivazo.vwcheaper.setting.act;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.setting.views.SettingItemView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

public class SettingAct extends MGBaseLyAct
  implements View.OnClickListener
{
  private static final String IMAGE_CACHE_DIR = "image_cache";
  private static final String PICASSO_CACHE = "picasso-cache";
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  /**
   * Only the latest task of each kind is kept. Starting a new one cancels the previous one first.
   */
  private CacheClearTask cacheClearTask;
  private CacheSizeTask cacheSizeTask;
  private SettingItemView cacheItem;
  private SettingItemView modifyPwdItem;
  private SettingItemView bankCardsItem;
  private SettingItemView userInfoItem;
  private SettingItemView aboutItem;
  private Button logoutButton;
  private View settingsContentView;
  /**
   * Built on the first logout request and reused after that.
   */
  private ConfirmDialog logoutDialog;

  static
  {
    ajc$preClinit();
  }

  // registers the AspectJ join point for onClick
  private static void ajc$preClinit()
  {
    Factory factory = new Factory("SettingAct.java", SettingAct.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.act.SettingAct",
        "android.view.View", "v", "", "void"), 123);
  }

  public SettingAct()
  {
    // never runs; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }

  /**
   * Reached through the around advice with the same listener, view and join point that onClick
   * packed. Unlisted ids fall to default and do nothing.
   */
  static final void dispatchClick(SettingAct act, View view, JoinPoint joinPoint)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.preference_binkbinks:
      MG2Uri.toUriAct(act, "go://pursesetting");
      return;
    case R.id.preference_cache:
      act.startCacheClearTask();
      return;
    case R.id.logout_button:
      act.logout();
      return;
    }
  }

  private void initViews()
  {
    setMGTitle(R.string.setting_title);
    // With a root given, inflate attaches the layout and returns the root, so settingsContentView
    // is mBodyLayout itself. It stays invisible until refreshViews has set row visibility.
    settingsContentView = LayoutInflater.from(this).inflate(R.layout.setting_content, mBodyLayout);
    userInfoItem = ((SettingItemView)findViewById(R.id.preference_user_info));
    modifyPwdItem = ((SettingItemView)findViewById(R.id.preference_modify_pwd));
    bankCardsItem = ((SettingItemView)findViewById(R.id.preference_binkbinks));
    cacheItem = ((SettingItemView)findViewById(R.id.preference_cache));
    aboutItem = ((SettingItemView)findViewById(R.id.preference_about));
    logoutButton = ((Button)findViewById(R.id.logout_button));
    settingsContentView.setVisibility(View.INVISIBLE);
  }

  private File imageCacheDir()
  {
    return new File(getCacheDir(), "image_cache");
  }

  private void loadPwdStatus()
  {
    // The progress indicator stays up until either callback runs, and each callback hides it
    // first.
    showProgress();
    PwdService.getInstance().queryPwdSetInfo().subscribe(new Action1()
    {
      {
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
          } catch (Throwable e) {}
        }
      }

      public void onPwdSetInfo(PFPwdSetInfo info)
      {
        hideProgress();
        // A null info leaves the content invisible, and a finishing activity is not touched.
        if ((info != null) && (!isFinishing()))
          refreshViews(info.isSetPassword);
      }

      @Override
      public void call(Object o)
      {
        onPwdSetInfo((PFPwdSetInfo)o);
      }
    }
    , new Action1()
    {
      {
        if (Boolean.FALSE) {
          try {
            Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
          } catch (Throwable e) {}
        }
      }

      public void onLoadError(Throwable throwable)
      {
        hideProgress();
        // On error the screen still appears, treated as having no password, so the purse row is
        // hidden.
        if (!isFinishing())
          refreshViews(false);
      }

      @Override
      public void call(Object o)
      {
        onLoadError((Throwable)o);
      }
    });
  }

  private File picassoCacheDir()
  {
    return new File(getCacheDir(), "picasso-cache");
  }

  private void refreshViews(boolean isPwdSet)
  {
    // Rows that need a logged-in user are set to GONE when logged out, so they take no space.
    userInfoItem.setVisibility(MGUserManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
    modifyPwdItem.setVisibility(MGUserManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
    logoutButton.setVisibility(MGUserManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);

    userInfoItem.setData(getString(R.string.setting_user_info), "go://userinfo", 0, true);
    modifyPwdItem.setData(getString(R.string.setting_modify_pwd), "go://modifypassword", 0, true);

    // The purse row shows only when a wallet password exists. For example, refreshViews(false)
    // from a logged-out start hides it.
    if (isPwdSet) {
      bankCardsItem.setVisibility(View.VISIBLE);
      bankCardsItem.setData(getString(R.string.purse_setting), "go://pursesetting", 0, true);
    } else {
      bankCardsItem.setVisibility(View.GONE);
    }

    cacheItem.setData(getString(R.string.setting_delete_cache), 8);
    // The cache row and the logout button get this activity as their listener here, so their
    // clicks reach dispatchClick through onClick.
    cacheItem.setOnClickListener(this);
    aboutItem.setData(getString(R.string.setting_about), "go://about", 8);
    logoutButton.setOnClickListener(this);

    settingsContentView.setVisibility(View.VISIBLE);
    // Each refresh measures the cache again and cancels any measurement still running.
    startCacheSizeTask();
  }

  @Subscribe
  public void onEvent(String event)
  {
    // Closes only on the exact string TripleInputAct posts after a password change.
    // TextUtils.isEmpty also covers a null event.
    if ((!TextUtils.isEmpty(event)) && (event.equals("pwd_update")))
      finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initViews();
    // Logged-out users skip the network query and get the views at once.
    if (MGUserManager.getInstance(this).isLogin())
      loadPwdStatus();
    else
      refreshViews(false);
    // Paired with the unregister in onDestroy, so the bus stops delivering events once the
    // activity is gone.
    MgEventHelper.getBus().register(this);
    pageEvent();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    MgEventHelper.getBus().unregister(this);
  }

  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT.aspectOf().aroundClick(new SettingClickClosure(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }

  private void logout()
  {
    if (logoutDialog == null)
    {
      ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
      dialogBuilder.setBodyText(R.string.setting_logout_confirm).setPositiveButtonText(getString(R.string.setting_ok)).setNegativeButtonText(getString(R.string.setting_cancel));
      logoutDialog = dialogBuilder.build();
      logoutDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener()
      {
        {
          if (Boolean.FALSE) {
            try {
              Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {}
          }
        }

        @Override
        public void onOKButtonClick(ConfirmDialog confirmDialog)
        {
          confirmDialog.dismiss();
          // The user is logged out only after the dialog closes, and then this screen finishes.
          MGUserManager.getInstance().logoutComplete();
          SettingAct.this.finish();
        }

        @Override
        public void onCancelButtonClick(ConfirmDialog confirmDialog)
        {
        }
      });
    }
    // The dialog is built even when no user is logged in, but it is shown only while one is.
    if (MGUserManager.getInstance().isLogin())
      logoutDialog.show();
  }

  private void startCacheClearTask()
  {
    // cancel(true) may interrupt a clear that is still running. Its directory walk also checks
    // isCancelled between deletions.
    if (cacheClearTask != null)
      cacheClearTask.cancel(true);
    cacheClearTask = new CacheClearTask();
    // deleteCacheFiles reads exactly these two entries, by index.
    cacheClearTask.execute(new File[] { picassoCacheDir(), imageCacheDir() });
  }

  private void startCacheSizeTask()
  {
    if (cacheSizeTask != null)
      cacheSizeTask.cancel(true);
    cacheSizeTask = new CacheSizeTask();
    cacheSizeTask.execute(new File[] { picassoCacheDir(), imageCacheDir() });
  }


  private class CacheClearTask extends AsyncTask<File, Void, Boolean>
  {
    private CacheClearTask()
    {
      if (Boolean.FALSE) {
        try {
          Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
        } catch (Throwable e) {}
      }
    }

    @Override
    protected Boolean doInBackground(File... files)
    {
      return deleteCacheFiles(files);
    }

    protected Boolean deleteCacheFiles(File[] files)
    {
      // Uses indexes 0 and 1 only, so the array must hold at least two entries.
      for (int i = 0; i < 2; i++)
      {
        File file = files[i];
        // Null or missing directories are skipped. The first IOException ends the loop with false,
        // so if the first directory fails the second is not touched.
        if ((file != null) && (file.exists()))
          try
          {
            deleteRecursively(file);
          }
          catch (IOException e)
          {
            return Boolean.valueOf(false);
          }
      }
      return Boolean.valueOf(true);
    }

    // deletes the contents of the directory, not the directory itself
    private void deleteRecursively(File dir)
      throws IOException
    {
      // listFiles returns null when dir cannot be listed, and that is reported as a failure.
      File[] children = dir.listFiles();
      if (children == null)
        throw new IOException("delete failed:" + dir);
      for (File child : children)
      {
        if (isCancelled())
          break;
        // A subdirectory is emptied before its delete because File.delete fails on a non-empty
        // directory.
        if (child.isDirectory())
          deleteRecursively(child);
        if (!child.delete())
          throw new IOException("fialed to delete file:" + child);
      }
    }

    @Override
    protected void onCancelled()
    {
      super.onCancelled();
      // AsyncTask skips onPostExecute after a cancel, so the progress shown in onPreExecute must
      // be hidden here as well.
      hideProgress();
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
      super.onPostExecute(success);
      hideProgress();
      // On failure the progress is hidden but the old size label stays and no toast is shown.
      if (success.booleanValue())
      {
        cacheItem.setSubTitle("0.0M");
        PinkToast.makeText(SettingAct.this, R.string.setting_cache_clean_done, Toast.LENGTH_SHORT).show();
      }
    }

    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      showProgress();
    }
  }

  private class CacheSizeTask extends AsyncTask<File, Void, Long>
  {
    private CacheSizeTask()
    {
      if (Boolean.FALSE) {
        try {
          Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
        } catch (Throwable e) {}
      }
    }

    @Override
    protected Long doInBackground(File... files)
    {
      return computeCacheSize(files);
    }

    protected Long computeCacheSize(File[] files)
    {
      long size = 0L;
      for (int i = 0; i < 2; i++)
      {
        File file = files[i];
        // A directory that throws adds nothing, and the rest are still counted.
        if ((file != null) && (file.exists()))
          try
          {
            size += sizeOfFile(file);
          }
          catch (IOException e)
          {
          }
      }
      return Long.valueOf(size);
    }

    @Override
    protected void onCancelled()
    {
      super.onCancelled();
      hideProgress();
    }

    @Override
    protected void onPostExecute(Long size)
    {
      showCacheSize(size);
    }

    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      showProgress();
    }

    protected void showCacheSize(Long size)
    {
      // Runs from onPostExecute, so the label update below happens on the main thread.
      super.onPostExecute(size);
      hideProgress();
      // Bytes to megabytes, for example 3,145,728 / 1024 / 1024 = 3.0, which is then put into the
      // setting_current_cache format.
      float f = ((float)size.longValue() / 1024.0F / 1024.0F);
      cacheItem.setSubTitle(String.format(getString(R.string.setting_current_cache), new Object[] { Float.valueOf(f) }));
    }

    private long sizeOfFile(File dir)
      throws IOException
    {
      long size = 0L;
      File[] children = dir.listFiles();
      // A directory that is empty or cannot be listed counts as 0 bytes.
      if ((children == null) || (children.length == 0))
        return size;
      for (File child : children)
      {
        // A cancel ends the walk early and returns the sum so far.
        if (isCancelled()){
          break;
        }
        // Files add their length, and anything else is walked as a directory.
        if (child.isFile()){
          size += child.length();
        }else{
          size += sizeOfFile(child);
        }
      }
      return size;
    }
  }
}
