/*
 * Describes one brand banner entry and derives what its list cell needs. These are image
 * dimensions sized to the screen, a countdown text from the remaining seconds, log parameters and
 * a rounded-corner option.
 */
package com.brivazo.vwcheaper.brandsale.data;

import com.ixronex.image.options.CornerOptions;
import com.ixronex.utils.HtmlUtils;
import com.ixronex.utils.ScreenTools;
import com.bellano.app.MGApp;
import com.brivazo.vwcheaper.R;

import java.util.HashMap;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class VWBrandIndexListItemData {
    public int endTime;
    public int startTime;
    public String discount;
    public String img;
    public String link;
    public String title;
    public String shopId;
    public String applyId;
    public int leftTime;
    public int position;
    public int imgWidth;
    public int imgHeight;

    public VWBrandIndexListItemData() {
        this.title = "";
        // The image spans the screen width less 17 dp, and its height keeps a 2.03:1 ratio rounded
        // to nearest. On a 1080 px screen where 17 dp is 51 px, the width is 1029 and the height
        // is (int)(506.9 + 0.5) = 507.
        imgWidth = ScreenTools.getInstance().getScreenWidth() - ScreenTools.getInstance().dipToPx(17.0F);
        imgHeight = (int) (imgWidth / 2.03f + 0.5);
        startTime = -1;
        endTime = -1;
    }

    public String getLogId() {
        return "000000009";
    }

    public HashMap<String, Object> getLogParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("index", position);
        params.put("bannerName", title);
        return params;
    }

    public CharSequence getLeftStr() {
        CharSequence text = "";
        // Zero or negative leftTime leaves the empty string. Whole days are shown when at least
        // one full day remains, otherwise total hours, so 90000 seconds shows 1 with the day text
        // and 7200 shows 2 with the hour text.
        if (leftTime > 0) {
            int day = leftTime / 24 / 3600;
            int hour = leftTime / 3600;
            if (day > 0) {
                text = HtmlUtils.fromHtmlColored("#ff3600", day + "", MGApp.sApp.getString(R.string.time_hour), MGApp.sApp.getString(R.string.day_left));
            } else {
                text = HtmlUtils.fromHtmlColored("#ff3600", hour + "", MGApp.sApp.getString(R.string.time_hour), MGApp.sApp.getString(R.string.hour_left));
            }
        }
        return text;
    }

    public CornerOptions getRoundBuilder() {
        return new CornerOptions(ScreenTools.getInstance().dipToPx(3.0F), true, true, false, false);
    }

}
