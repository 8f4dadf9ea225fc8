/*
 * Holds the reply to the user-home request. MeViewModel passes MeData.class to BaseApi.getMWP,
 * casts the success payload to MeData and binds its result. The result bundles the user's name,
 * avatar and member flag, a list of menu items and a list of other entries, each carrying display
 * text, an icon, a link, a login flag and an event id. All state sits in public fields.
 * @KeepClassMembers keeps those members from being renamed or stripped by ProGuard, so a
 * name-based mapping can still fill them.
 */
package com.brivazo.vwcheaper.me.api;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MeData extends MGBaseData {
    public MeResult result;

    public MeData() {
        // Never executed; references BreakPreverified for the hotpatch build
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * MeViewModel hands this object unchanged to MeLayoutBinding.setUserData on a successful load.
     * A null result is bound as is.
     */
    @KeepClassMembers
    public static class MeResult {
        public UserInfo2 userInfo;
        public List<MenuItem> userMenus;
        public List<OtherEntry> otherEntries;

        public MeResult() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }

    @KeepClassMembers
    public static class UserInfo2 {
        public String uname;
        public String avatar;
        public boolean isMember;

        public UserInfo2() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }

    @KeepClassMembers
    public static class MenuItem {
        public String title;
        public String icon;
        public String link;
        public boolean needLogin;
        public String eventId;

        public MenuItem() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Same element type as the list that BindingAdapters.bindAdapterData gives to
     * MeItemAdapter.setData.
     */
    @KeepClassMembers
    public static class OtherEntry {
        public String title;
        public String desc;
        public String link;
        public String icon;
        public boolean needLogin;
        public String eventId;
        public int slashVisible;

        public OtherEntry() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }
}
