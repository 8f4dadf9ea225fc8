/*
 * Screen with a status icon, a help list and a frozen-state title. Its status integer comes from
 * the launching intent and decides both which icon is shown and what a tap on the icon does. On
 * status 1 a tap opens a dialog that leads to the password panel (refused while onDebt is true),
 * and onPasswordEntered then calls applyStatus(true). On status 2 a tap only shows a toast, and on
 * status 3 it calls applyStatus(false). applyStatus sends the change to the service, and on
 * success it moves status to 3 or 1, redraws the icon and sets a result for the caller. The help
 * list and frozen title load separately in onViewReady.
 */
package com.brivazo.purse.baifumei;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.pwd.BasePwdActivity;
import com.brivazo.mgjpfbasesdk.pwd.PwdPayInfoFactory;
import com.brivazo.mgjpfbasesdk.widget.MessageDialog;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.util.ErrorHandlingAction;
import com.brivazo.mgjpfcommon.util.ViewCleaner;
import com.brivazo.mgjpfcommon.router.UriLauncher;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.BaifumeiMoreData;

import javax.inject.Inject;

import rx.functions.Action1;

public class BaifumeiMoreAct extends BasePwdActivity {
    /**
     * parseIntent reads these keys, and start writes them, so the two must stay in step.
     */
    public static final String EXTRA_ON_DEBT_KEY = "extra_bool_on_debt";
    public static final String EXTRA_STATUS_KEY = "extra_baifumei_status";
    public static final int STATUS_UNPAID = 1;

    @Inject
    UriLauncher uriRouter;

    @Inject
    BaifumeiApi billService;

    private boolean onDebt;
    private TextView frozenTitleView;

    ImageView statusIcon;
    /**
     * Only 1, 2 and 3 are handled. For any other value the icon keeps its layout default and a tap
     * does nothing.
     */
    int status;
    private BaifumeiMoreListItemLayout helpList;

    @Override
    protected void beforeCreate(){
        super.beforeCreate();
        // billService and uriRouter must be injected before onViewReady runs.
        PurseComponentHolder.getComponent().injectBaifumeiMore(this);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        onDebt = intent.getBooleanExtra(EXTRA_ON_DEBT_KEY, false);
        // -1 is the default when no status extra was passed. That case is reported and the
        // activity is asked to finish.
        status = intent.getIntExtra(EXTRA_STATUS_KEY, -1);
        if (status == -1) {
            CheckUtils.reportException(new RuntimeException("Please pass in baifumeiStatus"));
            finish();
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.baifumei_more_act_title;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.purse_titlelayout_2;
    }

    @Override
    protected void initContentViews() {
        helpList = (BaifumeiMoreListItemLayout)findViewById(R.id.help_list);
        frozenTitleView = (TextView) findViewById(R.id.frozen_title);
        View frozenText = findViewById(R.id.frozen_text);
        // The frozen text is shown for every status except 0, and that includes the -1 default.
        ViewCleaner.setVisible(frozenText, status != 0);
        statusIcon = (ImageView)findViewById(R.id.status_icon);
        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatusIconClick();
            }
        });
        // The icon is drawn from the intent's status before any server data arrives.
        updateStatusIcon();
    }

    @Override
    protected void onViewReady() {
        addSubscription(
                billService.getMoreData()
                        .subscribe(new ApiSubscriber<BaifumeiMoreData>(this) {
                            @Override
                            public void onNext(BaifumeiMoreData obj) {
                                showMoreData(obj);
                            }

                            void showMoreData(BaifumeiMoreData obj) {
                                helpList.setData(obj.helpList);
                                // A null frozenTitle keeps whatever text the layout already has.
                                if(obj.frozenTitle != null){
                                    frozenTitleView.setText(obj.frozenTitle);
                                }
                            }
                        })
        );
    }

    private void onStatusIconClick() {
        switch (status) {
            case STATUS_UNPAID:
                // 冻结
                showUnpaidDialog();
                break;
            case 2:
                // 已冻结
                showToast("已被系统冻结，如有疑问请联系客服哦~");
                break;
            case 3:
                // 解冻
                applyStatus(false);
                break;
        }
    }

    private void showUnpaidDialog() {
        // Freezing is refused while a debt is open. Otherwise the dialog leads to password entry,
        // and onPasswordEntered makes the change.
        if (onDebt) {
            showToast("请先还清欠款哦~");
        } else {
            new MessageDialog.Builder(this)
                    .setNegativeButton(R.string.global_cancel, null)
                    .setPositiveButton(R.string.baifumei_route_to_pwd, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPwdPanel(PwdPayInfoFactory.create());
                        }
                    })
                    .setMessageRes(R.string.baifumei_more_i_want_unfreeze)
                    .create()
                    .show();
        }
    }

    private void applyStatus(final boolean toFrozen) {
        // Progress is hidden in onResult on success. Failures go to ErrorHandlingAction, which is
        // given this activity.
        showProgress();
        addSubscription(
                billService.changeStatus(toFrozen)
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            onResult(s);
                        }

                        void onResult(String s){
                            hideProgress();
                            // The new status follows the direction of the request:
                            // applyStatus(true) gives 3 and the icon for status 3, and
                            // applyStatus(false) gives 1 and the start icon.
                            status = toFrozen ? 3 : STATUS_UNPAID;
                            updateStatusIcon();
                            // The result code is STATUS_UNPAID, which is 1, in both directions.
                            // The caller can tell that the status changed but not which way.
                            setResult(STATUS_UNPAID);
                        }
                    }, new ErrorHandlingAction(this, BaifumeiMoreAct.this))
        );
    }

    private void updateStatusIcon() {
        switch (status) {
            case STATUS_UNPAID:
                statusIcon.setImageResource(R.drawable.purse_dxc_video_more_start);
                break;
            case 2:
                statusIcon.setImageResource(R.drawable.purse_dxc_video_more_frozen);
                break;
            case 3:
                statusIcon.setImageResource(R.drawable.purse_dxc_video_more_jdb);
                break;
        }
    }

    /**
     * Opens uri through the injected router when the view with the given id is clicked.
     */
    private void bindLinkClick(int id, final String uri) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uriRouter.open(BaifumeiMoreAct.this, uri);

            }
        });
    }

    /**
     * The extras put here are the ones parseIntent reads. Leaving out a real status leads
     * parseIntent to report and finish.
     */
    public static void start(Activity activity, int status, boolean onDebt, int requestCode) {
        Intent intent = new Intent(activity, BaifumeiMoreAct.class);
        intent.putExtra(EXTRA_ON_DEBT_KEY, onDebt);
        intent.putExtra(EXTRA_STATUS_KEY, status);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPasswordEntered(String password) {
        applyStatus(true);
    }
}
