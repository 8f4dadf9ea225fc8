/*
 * Shows a slide-in panel listing the cached installment options and lets the user pick one.
 * initView injects dependencies and, only when the manager already holds data, inflates one
 * InstallmentItemView per item. The manager's expanded flag decides between the compact and the
 * expanded layout. Picking an item updates the checked flags in the manager's data and posts an
 * InstallmentSelectedEvent on the bus. It then records the chosen number with the tracker and
 * closes the panel. With no cached data the list stays empty.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.data.InstallmentItem;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpfbasesdk.fragment.AnimatedPanel;
import com.brivazo.mgjpfbasesdk.sms.ThemeResourceHelper;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class InstallmentPickerFragment extends AnimatedPanel {
    LinearLayout itemContainer;

    @Inject
    PayOrderInstallmentManager manager;
    private InstallmentItemView selectedView;

    @Inject
    Bus bus;

    @Inject
    PayTracker payHelper;

    public static InstallmentPickerFragment newInstance() {
        return new InstallmentPickerFragment();
    }

    @Override
    protected int getContentLayoutResId() {
        return 2130969004;
    }

    @Override
    protected int getTitleRes() {
        return 2131231725;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        super.initView(inflater);

        itemContainer = (LinearLayout) headerLayout.findViewById(R.id.mgjpaysdk_installment_header_content);

        // Injection must happen before the manager, bus and tracker are used below, otherwise they
        // are still null.
        PayComponentHolder.getComponent().injectOrderInstallment(this);

        if (manager.hasData()) {
            setSubtitle(manager.getData().repaymentDate);

            int actionRes = ThemeResourceHelper.getResourceId(getActivity().getTheme(), 2130771997);
            if (actionRes != 0) {
                setActionButton(actionRes, "https://finance.example/credit/notice/1754");
            }

            final boolean expanded = manager.isExpanded();
            int resLayoutId = expanded ? 2130969005 : 2130969003;


            for (final InstallmentItem item : manager.getData().installmentList) {
                final InstallmentItemView itemView = (InstallmentItemView)
                        inflater.inflate(resLayoutId, itemContainer, false);
                itemView.bind(item, expanded);
                // Items already checked become the initial selection, which also writes back to
                // the manager and posts a selection event while the panel is being built. If
                // several items are checked, the last one ends up as selectedView.
                if (item.checked) {
                    selectItemView(itemView);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InstallmentItemView newItemView = (InstallmentItemView) view;
                        // A disabled item only shows an error, and the panel stays open.
                        if (!newItemView.isSelectable()) {
                            showError(getString(2131231723));
                        } else {
                            // Clicking the row that is already selected skips both toggles, so its
                            // checkbox stays checked. It still records the number and dismisses
                            // the panel.
                            if (newItemView != selectedView) {
                                newItemView.toggle();
                                if (selectedView != null) {
                                    selectedView.toggle();
                                }
                                selectItemView(newItemView);
                            }
                            payHelper.setInstallmentNumber(selectedView.getNumber());
                            dismiss();
                        }
                    }
                });
                itemContainer.addView(itemView);
            }
        }
    }

    @Override
    public void showError(String error) {
        super.showError(error);
    }

    private void selectItemView(InstallmentItemView itemView) {
        // Fails the check on null. Otherwise the manager resets the checked flags so that only
        // this row's id is true, and then bus subscribers receive the new item.
        CheckUtils.check(itemView != null, "checked newItemView == null!!!");
        selectedView = itemView;

        manager.selectItem(selectedView.getInstallmentId());
        bus.post(new InstallmentSelectedEvent(selectedView.getItem()));
    }
}
