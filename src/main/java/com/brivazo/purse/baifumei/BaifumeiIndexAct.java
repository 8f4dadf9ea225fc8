/*
 * Runs one screen that shows a credit account in one of five status codes, each pushed by an
 * injected presenter, and starts the actions that status allows. The order of calls is fixed:
 * beforeCreate fills the presenters, initContentViews binds views and attaches this view,
 * onViewReady asks for the white-list check, and only a positive answer starts the presenter. The
 * presenter then calls a show method, and that method routes to applyUnopenState or applyOpenState
 * with a status code stored in mStatus. The click handlers and onShake read that status and the
 * cached bottom-button data later. Opening runs from the bottom button through tryOpen to
 * showTryOpenResult or a failure callback, and showOpenRefreshed animates into the opened layout.
 * onDestroy nulls the presenter, and delayed runnables and payment callbacks check for that null.
 */
package com.brivazo.purse.baifumei;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.SensorManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.MGInfo;
import com.brivazo.mgjpaysdk.CashierDeskLauncher;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.sms.NumberParser;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;
import com.brivazo.mgjpfbasesdk.sms.SpanTextBuilder;
import com.brivazo.mgjpfbasesdk.widget.MessageDialog;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardRequestBuilder;
import com.brivazo.purse.R;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.BaifumeiOpenData;
import com.brivazo.purse.data.BaifumeiTryOpenResult;
import com.brivazo.purse.data.BaifumeiUnopenData;
import com.brivazo.purse.mobile.MobileChangeIndexAct;
import com.brivazo.purse.presenter.BaifumeiTradePresenter;

import javax.inject.Inject;

/**
 * 白付美首页
 */
public class BaifumeiIndexAct extends BaseCashierActivity implements BaifumeiView, ShakeDetector.OnShakeListener {

	/**
	 * Filled in beforeCreate and used only to report that an open was requested.
	 */
	@Inject
	BaifumeiTradePresenter tradePresenter;

	private TextView statusText;
	private TextView statusSubText;
	private ImageView helpIcon;
	private ViewGroup contentContainer2;
	private TextView totalText;
	private ImageView mallIcon;
	private TextView dyNoteText;
	private VipView vipView;
	private RelativeLayout headerLayout;
	private LinearLayout buttonLayout;

	private FrameLayout unopenLayout;
	private TextView nameText;
	private TextView idNumberText;
	private TextView bindCardText;
	private View divider;
	private TextView repaymentDateText;
	private CheckBox agreeCheckBox;
	private TextView protocolText;
	private FrameLayout billLayout;
	private TextView overdueText;
	private ImageView billTipsIcon;
	private BaifumeiActionButton actionButton;

	/**
	 * Header heights in pixels, read once in initContentViews; showOpenRefreshed animates from
	 * unopenHeight to openHeight.
	 */
	private int openHeight;
	private int unopenHeight;

	/**
	 * True only when both the name and the ID number from the unopened data are non-empty; it
	 * decides whether the bottom button first asks for card binding.
	 */
	private boolean hasRealName;
	private boolean mobileBound;

	/**
	 * Messages from the unopened data, shown in the dialogs the bottom button opens when real name
	 * or mobile binding is missing.
	 */
	private String unrealNameMsg;
	private String unbindMobileMsg;

	/**
	 * Bottom-button labels for the pending and opening steps; showOpenPendingState and
	 * showOpeningState swap between them.
	 */
	private String bottomBtnTitle;
	private String bottomBtnTitleOpening;

	/**
	 * Cached from the bottom-button data in the open states; together with mergeRepay they decide
	 * what the bottom button does when mStatus is not 0 or 4.
	 */
	private String currentTradesLink;
	private String billId;
	private boolean mergeRepay;

	@Inject
	BaifumeiPresenter indexPresenter;

	/**
	 * Each request code also serves as the result code that onActivityResult expects back before
	 * it refreshes.
	 */
	private static final int REQUEST_CODE_MORE = 1;
	private static final int REQUEST_CODE_MERGE_BILL = 2;

	/**
	 * Set to process < 1 in applyOpenState and passed to the more screen.
	 */
	private boolean inProgress;
	private BaifumeiLogoView logoView;

	private ShakeDetector sensorDetector;

	/**
	 * Status code set by the show methods: 0 unopened, 4 unopened and frozen, 1 open, 2 open and
	 * frozen, 3 overdue.
	 */
	private int mStatus;

	@Override
	protected int getTitleRes() {
		return 0;
	}

	@Override
	protected int getContentLayoutRes() {
		return R.layout.pf_baifumei_index;
	}

	@Override
	protected void beforeCreate() {
		super.beforeCreate();
		// Fills both @Inject fields. initContentViews calls indexPresenter.attachView, and it
		// would fail if injection had not run first.
		PurseComponentHolder.getComponent().injectBaifumeiIndex(this);
	}

	@Override
	protected void initContentViews() {
		openHeight = getResources().getDimensionPixelSize(R.dimen.bfm_header_height_open);
		unopenHeight = getResources().getDimensionPixelSize(R.dimen.bfm_header_height_unopen);

		// The back control closes the screen.
		contentContainer.findViewById(R.id.h5_widthdraw_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		contentContainer.findViewById(R.id.bfm_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The literal 1 equals REQUEST_CODE_MORE, so a matching result from the more
				// screen triggers a refresh in onActivityResult.
				BaifumeiMoreAct.start(BaifumeiIndexAct.this, mStatus, inProgress, 1);
			}
		});

		logoView = (BaifumeiLogoView) contentContainer.findViewById(R.id.bfm_logo);
		hideTitleBar();
		// Content stays hidden until a state method or the not-in-white-list branch makes it
		// visible, so half-filled views are never shown.
		contentContainer.setVisibility(View.INVISIBLE);

		statusText = (TextView) contentContainer.findViewById(R.id.bfm_status);
		statusSubText = (TextView) contentContainer.findViewById(R.id.bfm_status_sub);
		helpIcon = (ImageView) contentContainer.findViewById(R.id.bfm_help);
		helpIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showHelpDialog();
			}
		});
		contentContainer2 = (ViewGroup) contentContainer.findViewById(R.id.bfm_content2);
		totalText = (TextView) contentContainer.findViewById(R.id.bfm_total);
		mallIcon = (ImageView) contentContainer.findViewById(R.id.bfm_mall);
		dyNoteText = (TextView) contentContainer.findViewById(R.id.bfm_dyNote);
		vipView = (VipView) contentContainer.findViewById(R.id.bfm_vip);
		headerLayout = (RelativeLayout) contentContainer.findViewById(R.id.bfm_header);
		buttonLayout = (LinearLayout) contentContainer.findViewById(R.id.bfm_button);

		unopenLayout = (FrameLayout) contentContainer.findViewById(R.id.bfm_unopen);
		nameText = (TextView) contentContainer.findViewById(R.id.bfm_name);
		idNumberText = (TextView) contentContainer.findViewById(R.id.bfm_idNumber);
		bindCardText = (TextView) contentContainer.findViewById(R.id.bfm_bindCard);
		divider = contentContainer.findViewById(R.id.bfm_divider);
		repaymentDateText = (TextView) contentContainer.findViewById(R.id.bfm_repaymentDate);
		agreeCheckBox = (CheckBox) contentContainer.findViewById(R.id.bfm_agree);
		protocolText = (TextView) contentContainer.findViewById(R.id.bfm_protocol);

		billLayout = (FrameLayout) contentContainer.findViewById(R.id.bfm_billLayout);
		overdueText = (TextView) contentContainer.findViewById(R.id.bfm_billOverdue);
		billTipsIcon = (ImageView) contentContainer.findViewById(R.id.bfm_billTips);
		actionButton = (BaifumeiActionButton) contentContainer.findViewById(R.id.bfm_bottomBtn);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: with mStatus 0 and an empty name, the user gets a dialog whose confirm
				// opens card binding. With a name but no bound mobile, the dialog's positive
				// button opens mobile change. With both present, the open is requested from both
				// presenters. Status 4 does nothing on click.
				if (mStatus == 0) {
					if (!hasRealName) {
						new MessageDialog.Builder(BaifumeiIndexAct.this)
								.setNegativeButton(R.string.title_cancel, null)
								.setNegativeTextColor(getResources().getColor(R.color.pf_color_00a0e9))
								.setPositiveButton(R.string.title_confirm, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										openBindCard();
									}
								})
								.setMessage(unrealNameMsg).create().show();
					} else if (!mobileBound) {
						new MessageDialog.Builder(BaifumeiIndexAct.this)
								.setNegativeButton(R.string.title_confirm, null)
								.setNegativeTextColor(getResources().getColor(R.color.pf_color_00a0e9))
								.setPositiveButton(R.string.pf_alert_bind_phone_now, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										openMobileChange();
									}
								})
								.setPositiveTextColor(getResources().getColor(R.color.pf_color_f43d3d))
								.setMessage(unbindMobileMsg).create().show();
					} else {
						indexPresenter.tryOpen();
						tradePresenter.onOpenRequested();
					}
				} else if (mStatus != 4) {
					// Any open status (1, 2 or 3) lands here. Merged repayment opens the bill list
					// with request code 2. Otherwise a non-empty trades link is opened, and only
					// without one is a pay id fetched for billId.
					if (mergeRepay) {
						BaifumeiMergeBillListAct.start(BaifumeiIndexAct.this, REQUEST_CODE_MERGE_BILL);
					} else {
						if (!TextUtils.isEmpty(currentTradesLink)) {
							SchemeUtil.toUriAct(BaifumeiIndexAct.this, currentTradesLink);
						} else {
							indexPresenter.fetchPayId(billId);
						}
					}
				}
			}
		});

		sensorDetector = new ShakeDetector(this);
		// Registered here for the whole life of the screen and stopped in onDestroy.
		sensorDetector.register((SensorManager) getSystemService(SENSOR_SERVICE));

		// Attached last, after every view field is bound, because presenter callbacks write
		// straight into those views.
		indexPresenter.attachView(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the return from card binding, mobile change or any link
		// this screen opened.
		indexPresenter.resumeAfterRedirect();
	}

	private void openBindCard() {
		PFBindCardIndexAct.startBindCard(this, BindCardRequestBuilder.newBuilder(0)
				.setSource(2)
				.setShowResult(true)
				.setResultPage("mgjpf://auth_result")
				.build());
	}

	private void openMobileChange() {
		MobileChangeIndexAct.launch(this);
	}

	@Override
	protected void onViewReady() {
		// The white-list answer arrives through setInWhiteList; nothing else is loaded before it.
		indexPresenter.checkWhiteList();
	}

	@Override
	public void setInWhiteList(boolean inWhiteList) {
		if (inWhiteList) {
			// Only white-listed users get the presenter started and one of the state callbacks.
			indexPresenter.start();
		} else {
			// Screen shown for users outside the white list: the unavailable icon replaces the
			// icon row, and the more entry is hidden.
			contentContainer.setVisibility(View.VISIBLE);
			contentContainer.findViewById(R.id.bfm_icon_unavailable).setVisibility(View.VISIBLE);
			contentContainer.findViewById(R.id.bfm_icons).setVisibility(View.INVISIBLE);
			contentContainer.findViewById(R.id.bfm_more).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showUnopenStatus(BaifumeiUnopenData unopenData) {
		// Status 0 is the first step, where the protocol must be accepted before opening.
		applyUnopenState(unopenData, 0);

		contentContainer.findViewById(R.id.bfm_danger).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SchemeUtil.toUriAct(BaifumeiIndexAct.this, "https://f.example/credit/openInfo");
			}
		});
	}

	@Override
	public void showUnopenFrozen(BaifumeiUnopenData unopenData) {
		// Status 4 shows the unopened layout with the opening label and no protocol row.
		applyUnopenState(unopenData, 4);

		// After one second, the logo pulse and event subscription start. The null check skips this
		// if onDestroy has already cleared the presenter.
		contentContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (indexPresenter != null) {
					logoView.startPulse();
					indexPresenter.subscribeEvents();
				}
			}
		}, 1000);
	}

	/**
	 * Shared setup for statuses 0 and 4: it shrinks the header, caches the identity and mobile
	 * flags for the bottom button, and fills the unopened panel. It also hides the open-only
	 * views.
	 */
	private void applyUnopenState(BaifumeiUnopenData unopenData, int unopenStatus) {
		setHeaderHeight(unopenHeight);
		mStatus = unopenStatus;

		// Example: name set but idNumber empty gives false, so the bind-card entry is shown
		// instead of the identity rows.
		hasRealName = !TextUtils.isEmpty(unopenData.name) && !TextUtils.isEmpty(unopenData.idNumber);
		mobileBound = unopenData.isMobileBind;
		unrealNameMsg = unopenData.unrealNameMsg;
		unbindMobileMsg = unopenData.unbindMobileMsg;

		unopenLayout.setVisibility(View.VISIBLE);
		// A ratio of 0 is passed because nothing has been granted before opening.
		logoView.setStatusAndRatio(mStatus, 0);

		contentContainer2.setVisibility(View.INVISIBLE);
		totalText.setVisibility(View.INVISIBLE);
		mallIcon.setVisibility(View.INVISIBLE);
		vipView.setVisibility(View.VISIBLE);
		boolean isFirstStep = mStatus == 0;
		// Status 0 shows the unopened text and status 4 the frozen text.
		vipView.setText(getResources().getString(isFirstStep ? R.string.pf_baifumei_unopen : R.string.pf_baifumei_unopen_frozen));

		if (hasRealName) {
			nameText.setText(unopenData.name);
			idNumberText.setText(unopenData.idNumber);
		} else {
			// Without a real name, the identity rows are hidden and a bind-card entry takes their
			// place.
			nameText.setVisibility(View.INVISIBLE);
			idNumberText.setVisibility(View.INVISIBLE);
			bindCardText.setVisibility(View.VISIBLE);
			bindCardText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openBindCard();
				}
			});
		}

		divider.setVisibility(View.VISIBLE);
		repaymentDateText.setText(unopenData.repaymentDate);

		actionButton.setVisibility(View.VISIBLE);
		bottomBtnTitle = unopenData.bottomBtnTitle;
		bottomBtnTitleOpening = unopenData.bottomBtnTitleOpening;
		// Status 0 gets the normal label and status 4 the opening label.
		actionButton.setText(isFirstStep ? bottomBtnTitle : bottomBtnTitleOpening);

		if (isFirstStep) {
			// Ties the bottom button's enabled state to the agreement checkbox. The initial
			// enabled state is not set here.
			agreeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
					actionButton.setEnabled(checked);
				}
			});

			int colorHighlight = getResources().getColor(R.color.pf_color_ee4d67);
			SpanTextBuilder.SpanItem titleSpanItem1 = new SpanTextBuilder.SpanItem.SpanItemBuilder()
					.setText(unopenData.protocolTitle1)
					.setColor(colorHighlight)
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							SchemeUtil.toUriAct(BaifumeiIndexAct.this, unopenData.protocolLink1);
						}
					})
					.build();
			SpanTextBuilder.SpanItem titleSpanItem2 = new SpanTextBuilder.SpanItem.SpanItemBuilder()
					.setText(unopenData.protocolTitle2)
					.setColor(colorHighlight)
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							SchemeUtil.toUriAct(BaifumeiIndexAct.this, unopenData.protocolLink2);
						}
					})
					.build();
			// Builds a clickable protocol line from a fixed label and the two titles joined by a
			// separator, each title opening its own link.
			SpanTextBuilder.getInstance()
					.appendJoined("同意", "、", titleSpanItem1, titleSpanItem2)
					.applyTo(protocolText);
			((ViewGroup) protocolText.getParent()).setVisibility(View.VISIBLE);
		}

		contentContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void showOpenStatus(BaifumeiOpenData openData) {
		applyOpenState(openData, 1);
	}

	/**
	 * Shared setup for statuses 1, 2 and 3: it fills the open layout from the data and caches the
	 * bottom-button action. The previous status is read before it is overwritten.
	 */
	private void applyOpenState(BaifumeiOpenData openData, final int openStatus) {
		setHeaderHeight(openHeight);

		int oldStatus = mStatus;
		mStatus = openStatus;
		// Example: process 0.5 gives true, and process 1 or more gives false.
		inProgress = openData.process < 1;

		((ViewGroup) logoView.getParent()).setPadding(0, 0, 0, 0);
		contentContainer2.setVisibility(View.VISIBLE);
		// Text size is fitted to a 140dp width before the text is set, so a long value shrinks
		// instead of wrapping.
		fitTextToWidth(statusText, ScreenUtil.dip2px(140), openData.statusDesc);
		// The running number is used only on a change from status 0 to 1 and only when statusDesc
		// parses to a positive number; otherwise the text is set directly.
		if (oldStatus == 0 && mStatus == 1) {
			float ratio = NumberParser.toFloat(openData.statusDesc);
			if (ratio > 0) {
				logoView.setRunningTextView(statusText, openData.statusDesc, ratio);
			} else {
				statusText.setText(openData.statusDesc);
			}
		} else {
			statusText.setText(openData.statusDesc);
		}
		statusSubText.setText(openData.statusSubDesc);

		// The total is updated only when non-empty, so an empty value leaves the earlier text and
		// visibility in place.
		if (!TextUtils.isEmpty(openData.totalDesc)) {
			totalText.setVisibility(View.VISIBLE);
			totalText.setText(openData.totalDesc);
			// Only in the overdue status does tapping the total open the more screen; other
			// statuses clear that listener.
			if (mStatus == 3) {
				totalText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						BaifumeiMoreAct.start(BaifumeiIndexAct.this, mStatus, inProgress, 1);
					}
				});
			} else {
				totalText.setOnClickListener(null);
			}
		}

		if (!TextUtils.isEmpty(openData.mallLink)) {
			mallIcon.setVisibility(View.VISIBLE);
			mallIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SchemeUtil.toUriAct(BaifumeiIndexAct.this, openData.mallLink);
				}
			});
		}

		if (!TextUtils.isEmpty(openData.dyNote)) {
			dyNoteText.setVisibility(View.VISIBLE);
			dyNoteText.setText(openData.dyNote);
			dyNoteText.setSelected(true);
		}
		buttonLayout.setVisibility(View.VISIBLE);
		((TextView) buttonLayout.findViewById(R.id.bfm_left_text)).setText(openData.leftBtn.title);
		((TextView) buttonLayout.findViewById(R.id.bfm_left_subtext)).setText(openData.leftBtn.subTitle);
		// The side-button listeners are attached only for a non-empty link, so an earlier listener
		// stays when the link is empty.
		if (!TextUtils.isEmpty(openData.leftBtn.link)) {
			buttonLayout.findViewById(R.id.bfm_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SchemeUtil.toUriAct(BaifumeiIndexAct.this, openData.leftBtn.link);
				}
			});
		}

		((TextView) buttonLayout.findViewById(R.id.bfm_right_text)).setText(openData.rightBtn.title);
		((TextView) buttonLayout.findViewById(R.id.bfm_right_subtext)).setText(openData.rightBtn.subTitle);
		if (!TextUtils.isEmpty(openData.rightBtn.link)) {
			buttonLayout.findViewById(R.id.bfm_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SchemeUtil.toUriAct(BaifumeiIndexAct.this, openData.rightBtn.link);
				}
			});
		}

		billLayout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(openData.billLink)) {
			billLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SchemeUtil.toUriAct(BaifumeiIndexAct.this, openData.billLink);
				}
			});
		}
		// The tips icon uses INVISIBLE rather than GONE, so it keeps its space in the layout.
		billTipsIcon.setVisibility(openData.showBillTips ? View.VISIBLE : View.INVISIBLE);

		if (openData.overdue) {
			overdueText.setEnabled(true);
			// A ViewStub can be inflated once. After that, the lookup returns null, and the check
			// stops a second inflate on later refreshes.
			ViewStub viewStub = (ViewStub) billLayout.findViewById(R.id.bfm_overdue);
			if (viewStub != null) {
				viewStub.inflate();
			}
			TextView textView = (TextView) billLayout.findViewById(R.id.bfm_overdue_msg);
			// The overdue message comes from the inflated stub and starts animating one second
			// later.
			startOverdueAnimation(textView);
		}

		mergeRepay = openData.mergeRepay;

		actionButton.setVisibility(View.VISIBLE);
		actionButton.setEnabled(openData.bottomBtn.enable);
		actionButton.setText(openData.bottomBtn.title);
		// Fills the button's progress from the data, separate from the logo ratio set below.
		actionButton.setPercentage(openData.bottomBtn.process);
		currentTradesLink = openData.bottomBtn.currentTradesLink;
		billId = openData.bottomBtn.billId;

		// The logo gets the status and raw process so it can draw the granted ratio.
		logoView.setStatusAndRatio(mStatus, openData.process);
		contentContainer.setVisibility(View.VISIBLE);
	}

	// Shrinks the text size until the text fits into the given width minus the paddings.
	private void fitTextToWidth(TextView textView, int originalWidth, String text) {
		// Example: a 140dp width at density 3 is 420px; with no padding, this leaves 410px after
		// the fixed 10px margin. A non-positive width leaves the size unchanged.
		int availableWidth = originalWidth - textView.getPaddingLeft() - textView.getPaddingRight() - 10;
		if (availableWidth > 0) {
			// Measures on a copy of the view's paint, so the view keeps its size until the final
			// value is known.
			TextPaint textPaint = new TextPaint(textView.getPaint());
			float textSize = textPaint.getTextSize();
			while (textPaint.measureText(text) > availableWidth) {
				// Lowers the size one pixel at a time until the measured text fits.
				textSize--;
				textPaint.setTextSize(textSize);
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	@Override
	public void showOpenFrozen(BaifumeiOpenData openData) {
		applyOpenState(openData, 2);
	}

	@Override
	public void showOverdue(BaifumeiOpenData overdueData) {
		applyOpenState(overdueData, 3);
	}

	@Override
	public void showError(String msg) {
		showToast(msg);
	}

	@Override
	public void openRedirect(String link) {
		SchemeUtil.toUriAct(this, link);
	}

	@Override
	public void showTryOpenResult(BaifumeiTryOpenResult tryOpenResult) {
		// A successful try switches to the opening step; the presenter's later updates decide what
		// follows.
		showOpeningState();
	}

	@Override
	public void showTryOpenFailure(BaifumeiTryOpenResult tryOpenResult) {
		// On failure, the error dialog is shown and the screen goes back to the pending step so
		// the user can retry.
		showErrorDialog(tryOpenResult.msg);
		showOpenPendingState();
	}

	@Override
	public void showErrorMessage(String msg) {
		showErrorDialog(msg);
		showOpenPendingState();
	}

	private void showErrorDialog(String msg) {
		new MessageDialog.Builder(this)
				.setTitleRes(R.string.pf_baifumei_open_error)
				.setPositiveButton(R.string.pf_baifumei_ok, null)
				.setPositiveTextColor(getResources().getColor(R.color.pf_color_f43d3d))
				.setMessage(msg).create().show();
	}

	/**
	 * Reverses showOpeningState: it restores the unopened text, the first-step label and the
	 * protocol row, and stops the pulse.
	 */
	private void showOpenPendingState() {
		vipView.setTextAndShow(getResources().getString(R.string.pf_baifumei_unopen));
		actionButton.setText(bottomBtnTitle);
		logoView.stopPulse();
		((ViewGroup) protocolText.getParent()).setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the protocol row and fades to the frozen text over 500ms. It then switches the button
	 * label, starts the pulse and subscribes to presenter events.
	 */
	private void showOpeningState() {
		((ViewGroup) protocolText.getParent()).setVisibility(View.INVISIBLE);
		vipView.fadeOutText(500, getResources().getString(R.string.pf_baifumei_unopen_frozen));
		actionButton.setText(bottomBtnTitleOpening);
		logoView.startPulse();
		indexPresenter.subscribeEvents();
	}

	private void setHeaderHeight(int height) {
		// Height is written back through setLayoutParams so the header lays out again at the new
		// size.
		ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
		layoutParams.height = height;
		headerLayout.setLayoutParams(layoutParams);
	}

	@Override
	public void showOpenRefreshed(final BaifumeiOpenData openData) {
		// Moves straight from the unopened layout to status 1 without calling applyOpenState, so
		// it repeats most of that fill-in here and then animates the change.
		mStatus = 1;
		logoView.stopPulse();
		((ViewGroup) logoView.getParent()).setPadding(0, 0, 0, 0);

		fitTextToWidth(statusText, ScreenUtil.dip2px(140), openData.statusDesc);
		// Unlike applyOpenState, this always uses the running number when statusDesc parses to a
		// positive value.
		float ratio = NumberParser.toFloat(openData.statusDesc);
		if (ratio > 0) {
			logoView.setRunningTextView(statusText, openData.statusDesc, ratio);
		} else {
			statusText.setText(openData.statusDesc);
		}

		statusSubText.setText(openData.statusSubDesc);

		// The total text is set even when empty; its visibility is handled when the animation
		// starts.
		totalText.setText(openData.totalDesc);

		if (!TextUtils.isEmpty(openData.mallLink)) {
			mallIcon.setVisibility(View.VISIBLE);
			mallIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SchemeUtil.toUriAct(BaifumeiIndexAct.this, openData.mallLink);
				}
			});
		}

		// The note text is set now, but the note is shown only after the animation ends.
		boolean hasDyNote = !TextUtils.isEmpty(openData.dyNote);
		if (hasDyNote) {
			dyNoteText.setText(openData.dyNote);
		}

		vipView.setVisibility(View.INVISIBLE);
		divider.setVisibility(View.INVISIBLE);
		repaymentDateText.setVisibility(View.INVISIBLE);

		((TextView) buttonLayout.findViewById(R.id.bfm_left_text)).setText(openData.leftBtn.title);
		((TextView) buttonLayout.findViewById(R.id.bfm_left_subtext)).setText(openData.leftBtn.subTitle);
		if (!TextUtils.isEmpty(openData.leftBtn.link)) {
			buttonLayout.findViewById(R.id.bfm_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SchemeUtil.toUriAct(BaifumeiIndexAct.this, openData.leftBtn.link);
				}
			});
		}

		((TextView) buttonLayout.findViewById(R.id.bfm_right_text)).setText(openData.rightBtn.title);
		((TextView) buttonLayout.findViewById(R.id.bfm_right_subtext)).setText(openData.rightBtn.subTitle);
		if (!TextUtils.isEmpty(openData.rightBtn.link)) {
			buttonLayout.findViewById(R.id.bfm_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SchemeUtil.toUriAct(BaifumeiIndexAct.this, openData.rightBtn.link);
				}
			});
		}

		if (!TextUtils.isEmpty(openData.billLink)) {
			billLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SchemeUtil.toUriAct(BaifumeiIndexAct.this, openData.billLink);
				}
			});
		}
		billTipsIcon.setVisibility(openData.showBillTips ? View.VISIBLE : View.INVISIBLE);

		actionButton.setVisibility(View.VISIBLE);
		actionButton.setEnabled(openData.bottomBtn.enable);
		actionButton.setText(openData.bottomBtn.title);
		actionButton.setPercentage(openData.bottomBtn.process);
		currentTradesLink = openData.bottomBtn.currentTradesLink;
		billId = openData.bottomBtn.billId;

		// Four open views fade from 0 to 1 while the unopened panel fades from 1 to 0.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(contentContainer2, "alpha", 0, 1);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(totalText, "alpha", 0, 1);
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(buttonLayout, "alpha", 0, 1);
		ObjectAnimator animator4 = ObjectAnimator.ofFloat(billLayout, "alpha", 0, 1);
		ObjectAnimator animator5 = ObjectAnimator.ofFloat(unopenLayout, "alpha", 1, 0);
		// Grows the header from unopenHeight to openHeight, resizing it on every frame.
		ValueAnimator animator6 = ValueAnimator.ofInt(unopenHeight, openHeight);
		animator6.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				setHeaderHeight(value);
			}
		});

		AnimatorSet animatorSet = new AnimatorSet();
		// All six animators share a 2000ms duration and an ease-in-out curve and run together.
		animatorSet.setDuration(2000);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.playTogether(animator1, animator2, animator3, animator4, animator5, animator6);

		final boolean finalHasDyNote = hasDyNote;
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Views are made visible at the start so their alpha fade can be seen; the logo is
				// updated to the open status at the same time.
				contentContainer2.setVisibility(View.VISIBLE);
				totalText.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
				billLayout.setVisibility(View.VISIBLE);

				logoView.setStatusAndRatio(mStatus, openData.process);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The unopened panel is hidden only after its fade reaches 0, so it does not
				// vanish mid-animation.
				unopenLayout.setVisibility(View.INVISIBLE);

				if (finalHasDyNote) {
					dyNoteText.setVisibility(View.VISIBLE);
					dyNoteText.setSelected(true);
				}
			}
		});
		animatorSet.start();
	}

	private void showHelpDialog() {
		new MessageDialog.Builder(this)
				.setTitleRes(R.string.pf_bfm_dialog_head)
				.setPositiveButton(R.string.pf_baifumei_ok, null)
				.setPositiveTextColor(getResources().getColor(R.color.pf_color_f43d3d))
				.setMessageRes(R.string.pf_bfm_dialog_msg)
				.setMessageGravity(Gravity.LEFT)
				.setMessageLeftMargin(ScreenUtil.dip2px(40))
				.create().show();
	}

	@Override
	public void startPayment(String tradeNo) {
		// Cancel is ignored. A failure shows the extra message and then refreshes, and any other
		// result also refreshes. The null check covers results that arrive after onDestroy.
		CashierDeskLauncher.builder(this, "0", tradeNo, new PayFlowListener() {
			@Override
			public void onPayResult(PayParams payParams, PayResult payResult) {
				if (payResult.state != PayResultState.CANCEL) {
					if (payResult.state == PayResultState.FAIL) {
						showToast(payResult.extra);
					}

					if (indexPresenter != null) {
						indexPresenter.refresh();
					}
				}
			}
		}).setModou(0)
				.setTradeBizType(TradeBizType.FROM_NATIVE_MAIBEI_REFUND)
				.setWxAppId(MGInfo.getWeixinId()).build().start();
	}

	@Override
	protected void onDestroy() {
		// Clearing the presenter makes every delayed or async path that checks for null skip its
		// work after destruction.
		indexPresenter.detachView();
		indexPresenter = null;

		if (sensorDetector != null) {
			// Stopped here so the detector registered in initContentViews does not outlive the
			// screen.
			sensorDetector.stop();
			sensorDetector = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Refreshes only when the child returned the same code it was started with: 1 for the more
		// screen, 2 for the merged bill list.
		if (requestCode == REQUEST_CODE_MORE && resultCode == REQUEST_CODE_MORE && indexPresenter != null) {
			indexPresenter.refresh();
		}

		if (requestCode == REQUEST_CODE_MERGE_BILL && resultCode == REQUEST_CODE_MERGE_BILL && indexPresenter != null) {
			indexPresenter.refresh();
		}
	}

	@Override
	public void onShake(float force) {
		// Shakes act only in the open status, and a force above 450 selects the stronger logo
		// animation.
		if (mStatus == 1) {
			logoView.startLevelAnimation(force > 450);
		}
	}

	private void startOverdueAnimation(final TextView textView) {
		// Loads and starts the overdue message animation one second after the stub is inflated.
		billLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.pf_bfm_overdue_msg);
				textView.startAnimation(animation);
			}
		}, 1000);
	}
}
