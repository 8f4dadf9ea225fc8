/*
 * Shows every image message in a list grouped by time, with one expandable group per bucket under
 * a date label. initData fetches the messages and buckets them on a background thread, then posts
 * two runnables to the main looper. The first fills the adapter and builds one tree node per
 * label; the second expands every group and refreshes the list. groupByDate fills the returned
 * buckets and the dateLabels field in step, so label i belongs to bucket i.
 */
package com.brivazo.im.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.im.ui.group.ImageSelection;
import com.brivazo.im.ui.view.adapter.AllMessageImageAdapter;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.im.util.TimeFormatter;
import com.brivazo.imsdk.data.domain.IMImageMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 查看所有图片消息相关的展示
 *
 */
public class AllMessageImageActivity extends IMBaseActivity {
    private final static String TAG = AllMessageImageActivity.class.getName();
    private ExpandableListView listView;
    private TextView cancel = null;
    private TextView label = null;
    private AllMessageImageAdapter adapter;
    private List<String> dateLabels = new ArrayList<String>();  //dateLabels用来表示每组图片的日期标记
    /**
     * Bound to the main looper so the worker thread in initData can hand its results over to the
     * UI thread.
     */
    private Handler mHandler =new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_message_image);
        initView();
        initData();
        pageEvent(SchemeUtils.replaceScheme("mgjim://talk/allMessageImage"));
    }

    private void initView() {
        cancel = (TextView) findViewById(R.id.layout_img_datail_cancel);
        label = (TextView) findViewById(R.id.layout_img_datail_label);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllMessageImageActivity.this.finish();
                // Closing here uses the same transition as onBackPressed.
                overridePendingTransition(R.anim.fade_in, R.anim.hold_for_layerpop);
            }
        });
        adapter = new AllMessageImageAdapter(AllMessageImageActivity.this);
        listView = (ExpandableListView) this.findViewById(R.id.layout_img_datail_list);
        listView.setAdapter(adapter);
    }

    private void initData() {
        // Loading and grouping run on a worker thread. Filling the adapter, expanding the groups
        // and refreshing the list are posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // If there are no image messages or grouping yields nothing, the thread only logs
                // and the list stays empty.
                List<IMImageMessage> allImageMsgList = ImageSelection.getImageList();
                if(allImageMsgList == null || allImageMsgList.size() == 0){
                    IMLogger.e(TAG, "NO IMAGE IN MESSAGES");
                    return;
                }
                //按时间将图片分组
                //groupList每一项数组中的数据都表示本周或者同一个月的图片
                //dateLabels相对应的每项数组中的数据作为其日期显示标签
                final List<ArrayList<IMImageMessage>> groupList = groupByDate(allImageMsgList);
                if(groupList == null || groupList.size() == 0){
                    IMLogger.e(TAG, "IMAGE SORT FAIL");
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                adapter.setImageMessages(groupList);
                List<AllMessageImageAdapter.TreeNode> groups =  adapter.getTreeNode();
                for(int i = 0; i < dateLabels.size(); i ++) {
                    AllMessageImageAdapter.TreeNode group = new AllMessageImageAdapter.TreeNode();
                    group.parent = dateLabels.get(i);
                    // Each group gets a single placeholder child, giving the adapter one child row
                    // per date label.
                    group.childs.add("");
                    groups.add(group);
                }
                adapter.updateTreeNode(groups);
                    }
                });
                // Posted after the first runnable on the same looper, so it runs once the tree
                // nodes have been handed to the adapter.
                mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						for(int i = 0; i < adapter.getGroupCount(); i++){
		                    listView.expandGroup(i);
		                }
		                // Returning true consumes group clicks, so the groups expanded here cannot
		                // be collapsed by tapping their header.
		                listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		                    @Override
		                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		                        return true;
		                    }
		                });
		                adapter.notifyDataSetChanged();
					}
				});
              
            }
        }).start();

    }

    /**
     * @ param 消息列表
     * @ return 消息分组
     * 以时间为组划分得到相应的消息分组
     */
    private List<ArrayList<IMImageMessage>> groupByDate(List<IMImageMessage> messages){
        // Only consecutive messages are merged, so the order of the input list decides the
        // buckets. A bucket closes at the last message, or when the next message leaves the
        // current week while the walk is still inside it, or when the next message falls in a
        // different month. Example: this-week A, this-week B, then C from an earlier month give
        // [A,B] labelled 本周 and [C] labelled with its year and month.
        List<ArrayList<IMImageMessage>> tempL = new ArrayList<ArrayList<IMImageMessage>>();
        Date curDateCompare = new Date(System.currentTimeMillis());
        // Becomes false at the first message outside the current week and never returns to true,
        // so the week boundary can end only one bucket.
        boolean hasSameWeek = true;
        ArrayList<IMImageMessage> imageMessages = null;
        boolean isEnd = false;
        boolean isCreate = true;
        for(int index = 0;index < messages.size();index++){
            // Creation times are stored in seconds and are scaled to milliseconds here.
            Date msgDate = new Date(messages.get(index).getCreateTime() * 1000L);
            // For the last message this stays the current time, but isEnd closes the bucket
            // regardless.
            Date msgDateTemp = new Date();
            if((index+1) < messages.size()){
                msgDateTemp = new Date(messages.get(index+1).getCreateTime() * 1000L);
            }else {
                isEnd = true;
            }

            if(hasSameWeek == true
                    && !TimeFormatter.isSameWeek(curDateCompare, msgDate)){
                hasSameWeek = false;
            }

            if(isCreate){
                imageMessages = new ArrayList<IMImageMessage>();
                isCreate = false;
            }

            imageMessages.add(messages.get(index));

            if(isEnd || (hasSameWeek == true && !TimeFormatter.isSameWeek(curDateCompare,msgDateTemp))
                    || !TimeFormatter.isSameMonth(msgDate, msgDateTemp))
            {
                tempL.add(imageMessages);
                // The label is taken from the last message placed in the bucket.
                String label = formatDateLabel(msgDate);
                dateLabels.add(label);
                isCreate = true;
            }
        }
        return tempL;
    }
    //格式化日期显示标签
    private String formatDateLabel(Date date){
        String label = "";
        if (null == date) {
            return label;
        }
        Date curDate = new Date(System.currentTimeMillis());
        //同一个周
        if(TimeFormatter.isSameWeek(curDate, date)){
            label = "本周";
        }
        else{
            Calendar calendar =  Calendar.getInstance();
            calendar.setTime(date);
            // Calendar months count from zero, so 1 is added; for example, month index 2 becomes
            // 3月.
            label = calendar.get(Calendar.YEAR)+"年" + (calendar.get(Calendar.MONTH)+1) +"月";
        }
        return label;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.hold_for_layerpop);
    }
}
