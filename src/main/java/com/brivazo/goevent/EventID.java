/*
 * Holds the string IDs of tracked events in two forms. Nested static classes declare them as
 * compile-time String constants, grouped by screen or feature. The public static map sMap repeats
 * ID strings as keys, so a string can be checked against the known set. The map is filled once, in
 * EventID's static initializer, the first time EventID itself is initialized. Reading a constant
 * such as Cart.EVENT_CART_ADD_TO does not run that initializer, because constant references are
 * inlined as literals where they are used. Keys and constants are kept in step by hand, and no
 * code here derives one from the other.
 */
package com.brivazo.goevent;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;

/**
 * EventID takes no input and computes nothing. At run time it only fills sMap during class
 * initialization and, in its own constructor and those of all 21 nested classes, refers to the
 * hotpatch marker class. Every ID is a string, not a number, so code that compares IDs has to
 * compare them as strings.
 */
public class EventID {
    /**
     * Every value put into this map is the same empty string and carries nothing per key, so the
     * map acts as a set. A string is a known ID when containsKey returns true or get returns
     * non-null. The field is public, static and not final, so any class can add or remove keys or
     * replace the whole map, and each later reader sees that change.
     */
    public static HashMap<String,String> sMap;
    static {
        // The JVM runs this static block once, before the first non-constant static access or
        // instance creation of EventID takes effect, so code reading sMap through EventID sees all
        // the puts below. A repeated key would only overwrite an identical value, so the map size
        // equals the number of distinct strings put.
        sMap = new HashMap<String,String>();
        {
            // The four brace blocks only scope groups of puts and declare nothing. A HashMap keeps
            // no insertion order, so neither the grouping nor the order changes lookups. This
            // first group holds exactly the 32 IDs declared in Detail, 01001 through 01046, in a
            // different order than Detail lists them.
            sMap.put("01024", "");
            sMap.put("01025", "");
            sMap.put("01026", "");
            sMap.put("01028", "");
            sMap.put("01033", "");
            sMap.put("01034", "");
            sMap.put("01035", "");
            sMap.put("01038", "");
            sMap.put("01040", "");
            sMap.put("01041", "");
            sMap.put("01042", "");
            sMap.put("01043", "");
            sMap.put("01044", "");
            sMap.put("01045", "");
            sMap.put("01046", "");
            sMap.put("01005", "");
            sMap.put("01001", "");
            sMap.put("01002", "");
            sMap.put("01003", "");
            sMap.put("01004", "");
            sMap.put("01006", "");
            sMap.put("01011", "");
            sMap.put("01014", "");
            sMap.put("01015", "");
            sMap.put("01016", "");
            sMap.put("01017", "");
            sMap.put("01018", "");
            sMap.put("01019", "");
            sMap.put("01020", "");
            sMap.put("01021", "");
            sMap.put("01022", "");
            sMap.put("01023", "");
           
        }

        {
            // This second group holds exactly the 24 IDs declared in Timeline: the twenty
            // six-digit values 000101 through 000120, plus four seven-digit values.
            sMap.put("000116", "");
            sMap.put("000117", "");
            sMap.put("000118", "");
            sMap.put("000119", "");
            sMap.put("000120", "");
            sMap.put("000104", "");
            sMap.put("000105", "");
            sMap.put("000107", "");
            sMap.put("000106", "");
            sMap.put("000109", "");
            sMap.put("000110", "");
            // A seven-digit key and a six-digit key that share a prefix are unrelated entries.
            // 0001082 and 000108 (put below) are compared as whole strings, so adding or removing
            // one has no effect on lookups of the other.
            sMap.put("0001082", "");
            sMap.put("0001011", "");
            sMap.put("0001041", "");
            sMap.put("000108", "");
            sMap.put("000101", "");
            sMap.put("000102", "");
            sMap.put("000103", "");
            sMap.put("0001081", "");
            sMap.put("000111", "");
            sMap.put("000112", "");
            sMap.put("000113", "");
            sMap.put("000114", "");
            sMap.put("000115", "");
            
        }

        {
            // This third group holds exactly the 16 IDs declared in IM: two five-digit keys and
            // fourteen ten-character keys starting with 0x. The 0x keys are plain text, not parsed
            // numbers, and string equality is case-sensitive, so 0x7000009A in upper case would
            // not match the 0x7000009a stored here.
            sMap.put("0x7000009a", "");
            sMap.put("0x7000009f", "");
            sMap.put("05001", "");
            sMap.put("05002", "");
            sMap.put("0x700000b6", "");
            sMap.put("0x7000009b", "");
            sMap.put("0x7000009c", "");
            sMap.put("0x7000009d", "");
            sMap.put("0x7000009e", "");
            sMap.put("0x700000a0", "");
            sMap.put("0x700000a1", "");
            sMap.put("0x700000a2", "");
            sMap.put("0x700000a4", "");
            sMap.put("0x700000a6", "");
            sMap.put("0x700000b2", "");
            sMap.put("0x700000b3", "");
            
        }
        {
            // The fourth group holds the IDs of the remaining nested classes, interleaved without
            // following class boundaries or numeric order. To find whether an ID is already taken,
            // search all four groups and all nested classes.
            sMap.put("01000", "");
            sMap.put("91042", "");
            sMap.put("01101", "");
            sMap.put("91043", "");
            sMap.put("91044", "");
            sMap.put("92000", "");
            sMap.put("91111", "");
            sMap.put("91120", "");
            sMap.put("90001", "");
            sMap.put("90003", "");
            sMap.put("90004", "");
            sMap.put("90005", "");
            sMap.put("91021", "");
            sMap.put("91045", "");
            sMap.put("91201", "");
            sMap.put("91203", "");
            sMap.put("91025", "");
            sMap.put("91018", "");
            sMap.put("91022", "");
            sMap.put("09008", "");
            sMap.put("0f003", "");
            // Leading zeros are part of the key. 001000 (Common.EVENT_GO_CATE_CATE_TITLE) and
            // 01000 (Common.EVENT_FOLLOW_USER, put at the top of this group) are two separate
            // entries, although converting either to an integer gives 1000. Converting keys to
            // numbers would merge them.
            sMap.put("001000", "");
            sMap.put("001001", "");
            sMap.put("001002", "");
            sMap.put("001003", "");
            sMap.put("001004", "");
            sMap.put("001005", "");
            sMap.put("001006", "");
            sMap.put("010006", "");
            sMap.put("020001", "");
            sMap.put("020002", "");
            sMap.put("020003", "");
            sMap.put("020004", "");
            sMap.put("020005", "");
            sMap.put("020006", "");
            sMap.put("020007", "");
            sMap.put("020008", "");
            sMap.put("020009", "");
            sMap.put("001007", "");
            sMap.put("91204", "");
            sMap.put("91205", "");
            sMap.put("0x00000000", "");
            sMap.put("91206", "");
            sMap.put("91001", "");
            sMap.put("91207", "");
            sMap.put("91002", "");
            sMap.put("91003", "");
            sMap.put("91004", "");
            sMap.put("91005", "");
            sMap.put("91006", "");
            sMap.put("31001", "");
            sMap.put("91007", "");
            sMap.put("91008", "");
            sMap.put("91009", "");
            sMap.put("91010", "");
            sMap.put("91011", "");
            sMap.put("001009", "");
            sMap.put("91012", "");
            sMap.put("91013", "");
            sMap.put("91014", "");
            sMap.put("0f000", "");
            sMap.put("0f001", "");
            sMap.put("22001", "");
            sMap.put("22002", "");
            sMap.put("22003", "");
            sMap.put("22004", "");
            sMap.put("0x10000000", "");
            // 4000f is Common.EVENT_URI_ERR. It ends in a letter, so it cannot even be read as a
            // decimal number, another reason every key has to stay a string.
            sMap.put("4000f", "");
            sMap.put("0f002", "");
            sMap.put("91041", "");
            sMap.put("19890420", "");
            sMap.put("91036", "");
            sMap.put("91037", "");
            sMap.put("06002", "");
            sMap.put("06003", "");
            sMap.put("06004", "");
            sMap.put("06005", "");
            sMap.put("06006", "");
            sMap.put("06101", "");
            sMap.put("06102", "");
            sMap.put("91015", "");
            sMap.put("91016", "");
            sMap.put("00036", "");
            sMap.put("00037", "");
            sMap.put("0x1f000006", "");
            sMap.put("0x1f000007", "");
            sMap.put("80011", "");
            sMap.put("80001", "");
            sMap.put("80002", "");
            sMap.put("80020", "");
            sMap.put("80004", "");
            sMap.put("80021", "");
            sMap.put("80003", "");
            sMap.put("80022", "");
            sMap.put("80023", "");
            sMap.put("80024", "");
            sMap.put("80025", "");
            sMap.put("80026", "");
            sMap.put("80027", "");
            sMap.put("80028", "");
            sMap.put("80029", "");
            sMap.put("80030", "");
            sMap.put("80031", "");
            sMap.put("80005", "");
            sMap.put("80006", "");
            sMap.put("80007", "");
            sMap.put("80008", "");
            sMap.put("80009", "");
            sMap.put("80010", "");
            sMap.put("02006", "");
            sMap.put("02007", "");
            sMap.put("19025", "");
            sMap.put("19026", "");
            sMap.put("19027", "");
            sMap.put("19028", "");
            sMap.put("19029", "");
            sMap.put("19030", "");
            sMap.put("19001", "");
            sMap.put("19002", "");
            sMap.put("19003", "");
            sMap.put("19004", "");
            sMap.put("19005", "");
            sMap.put("19006", "");
            sMap.put("19007", "");
            sMap.put("19008", "");
            sMap.put("19009", "");
            sMap.put("19010", "");
            sMap.put("19011", "");
            sMap.put("19015", "");
            sMap.put("19016", "");
            sMap.put("19017", "");
            sMap.put("19018", "");
            sMap.put("91017", "");
            sMap.put("19023", "");
            sMap.put("19021", "");
            sMap.put("19022", "");
            sMap.put("19024", "");
            sMap.put("19019", "");
            sMap.put("19020", "");
            sMap.put("08007", "");
            sMap.put("040002", "");
            sMap.put("040000", "");
            sMap.put("040001", "");
            sMap.put("040003", "");
            sMap.put("040004", "");
            sMap.put("040005", "");
            sMap.put("08100", "");
            sMap.put("08101", "");
            sMap.put("010000", "");
            sMap.put("010002", "");
            sMap.put("010005", "");
            sMap.put("010001", "");
            sMap.put("010003", "");
            sMap.put("010004", "");
            sMap.put("010010", "");
            sMap.put("010011", "");
            sMap.put("010012", "");
            sMap.put("010013", "");
            sMap.put("010014", "");
            sMap.put("010015", "");
            // This run, together with the one put after the six-digit 0400xx keys, holds Shop's 26
            // five-digit IDs, from 04004 through 04031.
            sMap.put("04004", "");
            sMap.put("04005", "");
            sMap.put("04006", "");
            sMap.put("04007", "");
            sMap.put("04008", "");
            sMap.put("04009", "");
            sMap.put("04010", "");
            sMap.put("04011", "");
            sMap.put("04012", "");
            sMap.put("04013", "");
            sMap.put("04015", "");
            sMap.put("04016", "");
            sMap.put("04017", "");
            sMap.put("04018", "");
            sMap.put("04020", "");
            sMap.put("04021", "");
            sMap.put("04022", "");
            sMap.put("040006", "");
            sMap.put("040007", "");
            sMap.put("040009", "");
            sMap.put("040010", "");
            sMap.put("040011", "");
            sMap.put("040012", "");
            sMap.put("040013", "");
            sMap.put("040014", "");
            sMap.put("040015", "");
            sMap.put("04023", "");
            sMap.put("04024", "");
            sMap.put("04025", "");
            sMap.put("04026", "");
            sMap.put("04027", "");
            sMap.put("04028", "");
            sMap.put("04029", "");
            sMap.put("04030", "");
            sMap.put("04031", "");
            sMap.put("13001", "");
            sMap.put("13002", "");
            sMap.put("16001", "");
            sMap.put("040008", "");
            sMap.put("91023", "");
            sMap.put("91024", "");
            sMap.put("91033", "");
            sMap.put("18001", "");
            sMap.put("18002", "");
            sMap.put("18003", "");
            sMap.put("18004", "");
            sMap.put("21004", "");
            sMap.put("21005", "");
            sMap.put("21001", "");
            sMap.put("21002", "");
            sMap.put("21003", "");
            sMap.put("20011", "");
            sMap.put("20012", "");
            sMap.put("20013", "");
            sMap.put("20014", "");
            sMap.put("30001", "");
            sMap.put("30002", "");
            sMap.put("07015", "");
            sMap.put("07014", "");
            sMap.put("14022", "");
            sMap.put("14021", "");
            sMap.put("14023", "");
            sMap.put("14024", "");
            // 91032 is Profile.EVENT_PROFILE_LOAD_TIME. A new constant added to a nested class
            // becomes a key here only if a matching put is also added to one of these groups.
            sMap.put("91032", "");
            

        }
    }

    // Each constructor references the hotpatch marker class so the class is not pre-verified.
    public EventID() {
        // The catch takes any Throwable, so even an error raised while resolving the marker class,
        // such as NoClassDefFoundError, is swallowed and construction still succeeds. The same try
        // and catch recur in each nested class constructor.
        try {
            Class<BreakPreverified> marker = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    /**
     * Every ID in the nested classes is a static final String initialized with a literal, which
     * Java treats as a compile-time constant and inlines into each class that uses it. A changed
     * value reaches a caller only when that caller is recompiled. Reading such a constant runs
     * neither the nested class's initializer nor EventID's.
     */
    public static class Profile{

        /**
         * 个人主页加载时间
         */
        public static final String EVENT_PROFILE_LOAD_TIME = "91032";

        /**
         * Profile declares no instance fields, so an instance holds no state. Its ID is read as
         * Profile.EVENT_PROFILE_LOAD_TIME without constructing one.
         */
        public Profile() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * The four search-result IDs run consecutively from 14021 to 14024. Each is a key in sMap, so
     * any of them passes a membership check.
     */
    public static class Searchbar{

        /**
         * 搜索结果页tab切换
         */
        public static final String EVENT_SEARCHRESULT_SEARCHBAR = "14021";

        /**
         * 搜索结果页排序切换
         */
        public static final String EVENT_SEARCHRESULT_SORT = "14022";

        /**
         * 搜索结果页价格筛选
         */
        public static final String EVENT_SEARCHRESULT_PRICE = "14023";

        /**
         * 搜索结果页推荐词点击
         */
        public static final String EVENT_SEARCHRESULT_RECOMMEND = "14024";

        public Searchbar() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * Postcenter's two IDs, 07015 and 07014, are both keys in sMap and differ only in the last
     * digit. Swapping them by mistake would still pass a membership check against sMap.
     */
    public static class Postcenter{

        // 发布中心相关的埋点 ，id 请以07开头

        /**
         * 发布中心‘编辑’图片
         */
        public static final String EVENT_POSTCENTER_PHOTOEDIT = "07015";

        /**
         * 发布中心删除图片
         */
        public static final String EVENT_POSTCENTER_DELETEPHOTO = "07014";

        public Postcenter() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * HTTPDNS holds 30001 and 30002, the only IDs here that start with 30. Both are keys in sMap.
     */
    public static class HTTPDNS{

        /**
         * 检测到HTTP域名解析环节被劫持
         */
        public static final String EVENT_HTTPDNS_DOMAIN_HIJACKED = "30001";

        /**
         * 检测到HTTPS无法访问
         */
        public static final String EVENT_HTTPDNS_HTTPS_CANT_ARRIVED = "30002";

        public HTTPDNS() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * WEB uses the consecutive IDs 20011 through 20014, each a key in sMap. No other class uses a
     * 2001x value.
     */
    public static class WEB{

        /**
         * 页面加载时间
         */
        public static final String EVENT_WEB_LOAD_TIME = "20011";
        /**
         * 反射方法修改
         */
        public static final String EVENT_REFLECT_TRIM_MEMORY_EXCEPTION = "20012";
        /**
         * XWALK crash上报
         */
        public static final String EVENT_WEB_XWALK_CRASH = "20013";

        /**
         * XWALK触发crash处理
         */
        public static final String EVENT_WEB_XWALK_CRASH_HANDLE = "20014";

        public WEB() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * CASHIER_DESK uses 21001 through 21005 and declares 21004 and 21005 first. A separate
     * cashier-desk timing ID, EVENT_CASHIER_DESK_TIME with 91014, is declared in Common, so code
     * reporting both takes constants from two classes.
     */
    public static class CASHIER_DESK {

        /**
         * 麦呗开通
         */
        public static final String EVENT_CASHIER_DESK_MAIBEI_OPEN = "21004";

        /**
         * 麦呗开通成功
         */
        public static final String EVENT_CASHIER_DESK_MAIBEI_OPEN_SUCCESS = "21005";
        /**
         * 推出收银台
         */
        public static final String EVENT_CASHIER_DESK_BACK = "21001";

        /**
         * 推出收银台，继续支付
         */
        public static final String EVENT_CASHIER_DESK_BACK_AND_CONTINUE = "21002";

        /**
         * 推出收银台，放弃支付
         */
        public static final String EVENT_CASHIER_DESK_BACK_AND_GIVEUP = "21003";

        public CASHIER_DESK() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * COUPON covers 18001 through 18004 without gaps, and all four are keys in sMap.
     */
    public static class COUPON {
        /**
         * 代金券个数
         */
        public static final String EVENT_COUPON_CASH = "18001";

        /**
         * 优惠券个数
         */
        public static final String EVENT_COUPON = "18002";

        /**
         * 点击抽奖
         */
        public static final String EVENT_COUPON_DRAW = "18003";

        /**
         * 业务方活动页面跳转
         */
        public static final String EVENT_COUPON_GOTO_ACTIVITY = "18004";

        public COUPON() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * Cart mixes three sequences. 91023, 91024 and 91033 come from the 910xx series that Common,
     * LOGIN, Order and Profile also use. There is also 16001. Finally, 040008 sits inside the
     * six-digit 0400xx run shared by ProfileMine (040000 to 040005) and Shop (040006, 040007,
     * 040009 to 040015).
     */
    public static class Cart{

        /**
         * 购物车加载时间
         */
        public static final String EVENT_CART_LOAD_TIME = "91033";
        /**
         * 购物车添加
         */
        public static final String EVENT_CART_ADD_TO = "91023";
        /**
         * 购物车添加成功
         */
        public static final String EVENT_CART_ADD_TO_SUCCESS = "91024";

        /**
         * 购物车缺货banner
         */
        public static final String EVENT_CART_BANNER = "16001";

        /**
         * 进入店
         */
        public static final String EVENT_GO_SHOP_CART = "040008";

        public Cart() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    public static class Helpcenter{

        public static final String EVENT_HELPCENTER_ONLINESERVICE = "13001";
        public static final String EVENT_HELPCENTER_HOTLINE = "13002";

        public Helpcenter() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * Shop uses two ID lengths: six-digit 0400xx values declared first, and five-digit 04xxx
     * values after them. Check a new Shop ID against both lengths, and against the 0400xx values
     * that Cart and ProfileMine hold.
     */
    public static class Shop {

        // 进入店
        /**
         * 点击已收藏之后的提示文字
         */
        public static final String EVENT_GO_SHOP_COLLECT = "040006";
        public static final String EVENT_GO_SHOP_UNCOLLECT = "040007";
        public static final String EVENT_GO_SHOP_IM = "040009";
        /**
         * 点击已收藏之后的弹层推荐
         */
        public static final String EVENT_GO_SHOP_INDEX = "040010";
        public static final String EVENT_GO_SHOP_COLLECTED_TO_INDEX = "040011";
        // 取消收藏之后推荐弹层商品的曝光
        public static final String EVENT_GO_SHOP_COLLECTED_EXPOSE = "040012";
        public static final String EVENT_GO_SHOP_COLLECTED_EXPOSED_TO_GOODS = "040013";
        public static final String EVENT_GO_SHOP_GOODS_EXPOSE = "040014";
        public static final String EVENT_GO_SHOP_GOODS = "040015";
        // 店内
        public static final String EVENT_SHOP_COLLECT = "04005";// 加载时收藏按钮度是竖屏，下同
        /**
         * 04005 here and ProfileMine's 040005 differ only by one extra zero. They are separate IDs
         * and separate sMap keys, so the length of the string decides which event is meant.
         */
        public static final String EVENT_SHOP_UNCOLLECT = "04006";
        public static final String EVENT_SHOP_SHARE = "04007";
        public static final String EVENT_SHOP_SEARCH = "04008";
        public static final String EVENT_SHOP_BRAND = "04009";
        public static final String EVENT_SHOP_INDEX = "04010";
        public static final String EVENT_SHOP_ALL = "04011";// 全部
        public static final String EVENT_SHOP_CATEGROY = "04012";// 分类
        public static final String EVENT_SHOP_LOAD_TIME = "04013";

        public static final String EVENT_SHOP_SEARCH_TOP = "04015";// 横屏分类热标
        public static final String EVENT_SHOP_COLLECTED_INDEX = "04016";
        public static final String EVENT_SHOP_COLLECTED_ITEM = "04017";// index
        public static final String EVENT_SHOP_AVATAR_SELF = "04018";
        // ---------------编辑店资料
        public static final String EVENT_SHOP_MODIFY_NAME = "04020";
        public static final String EVENT_SHOP_MODIFY_AVATAR = "04021";
        public static final String EVENT_SHOP_MODIFY_BACKGROUND = "04022";
        // ---------------商品购买数据
        public static final String EVENT_SHOP_BOUGHT_INDEX = "04023";
        public static final String EVENT_SHOP_BOUGHT_ITEM = "04024";
        // ---------横屏多图banner
        public static final String EVENT_SHOP_TOPBARIMAGE = "04025";
        // ---------购物车
        public static final String EVENT_SHOP_CART = "04026";
        public static final String EVENT_SHOP_IM = "04027";
        public static final String EVENT_SHOP_PUBLISH_GOODS_AUTH = "04028";
        public static final String EVENT_SHOP_OPEN_SHOP_AUTH = "04029";

        // ---------店内搜索结果页排序切换
        public static final String EVENT_SHOP_SEARCHRESULT_SORT = "04030";
        // ---------店内搜单入口排序切换
        public static final String EVENT_SHOP_SEARCHWALL_SORT = "04031";
        /**
         * EVENT_SHOP_AVATAR holds the lowest five-digit Shop ID, 04004, although it is declared
         * last. Declaration order within these classes has no effect on any value or lookup.
         */
        public static final String EVENT_SHOP_AVATAR = "04004";

        public Shop() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * Category's IDs come in two runs of six, 010000 to 010005 and 010010 to 010015, with the
     * exposure constants in the second run. The value between them, 010006, belongs to
     * Common.EVENT_GO_IMLISTCLICK, so Category cannot use it for a new ID.
     */
    public static class Category {
        public static final String EVENT_GO_BRANDSELLCLICK = "010000";
        public static final String EVENT_GO_BRANDSELLWALLCLICK = "010001";
        public static final String EVENT_GO_BRANDLASTCLICK = "010002";
        public static final String EVENT_GO_BRANDLASTWALLCLICK = "010003";
        public static final String EVENT_GO_BRANDWILLWALLCLICK = "010004";
        public static final String EVENT_GO_BRANDWILLCLICK = "010005";

        public static final String EVENT_GO_BRAND_SELL_EXPOSE = "010010";
        public static final String EVENT_GO_BRAND_LAST_EXPOSE = "010011";
        public static final String EVENT_GO_BRAND_WILL_EXPOSE = "010012";
        public static final String EVENT_GO_WALLCATE_HEADER_EXPOSE = "010013";
        public static final String EVENT_GO_WALLCATE_FOOTER_EXPOSE = "010014";
        public static final String EVENT_GO_WALLCATE_ITEM_EXPOSE = "010015";

        public Category() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }


    }

    /**
     * ProfileMine mixes the six-digit 040000 to 040005, which start the 0400xx run that Shop and
     * Cart continue, with the five-digit 08007, 08100 and 08101.
     */
    public static class ProfileMine{
        public static final String EVENT_GO_MY_GOOD = "040000";
        public static final String EVENT_GO_MY_ORDER = "040001";
        public static final String EVENT_GO_MY_SHOPS = "040002";
        public static final String EVENT_GO_MY_BECOME_VIP = "040003";
        public static final String EVENT_GO_MY_COUPON = "040004";
        public static final String EVENT_GO_MY_MSG = "040005";
        public static final String EVENT_PROFILE_MINE_AVATAR = "08007";
        public static final String EVENT_MY_GOODS = "08100";
        public static final String EVENT_MY_ORDERS = "08101";

        public ProfileMine() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * LOGIN's IDs are five-digit 190xx values from 19001 to 19030, except EVENT_LOGIN_DO_LOGIN,
     * which holds 91017 from the 910xx series. The login and register timing IDs, 91018 and 91022,
     * are declared in Common instead.
     */
    public static class LOGIN {
       
        /**
         * 点击关闭按钮
         */
        public static final String EVENT_FORCELOGIN_CLOSE = "19021";

        /**
         * 点击登录按钮
         */
        public static final String EVENT_FORCELOGIN_LOGIN_BTN = "19022";

        /**
         * 点击注册按钮
         */
        public static final String EVENT_FORCELOGIN_REGISTER_BTN = "19024";
        /** 登录首页------ */

        public static final String EVENT_LOGIN = "19015";
        /** 发出登录请求 */
        public static final String EVENT_LOGIN_DO_LOGIN = "91017";
        /** 登录成功 */
        public static final String EVENT_LOGIN_SUCCESS = "19016";
        /** 收到令牌过期 */
        public static final String EVENT_LOGIN_TOKEN_EXPIRED = "19025";
        /** 刷新令牌成功 */
        public static final String EVENT_LOGIN_TOKEN_SUCCESS = "19026";
        /** 开始刷新令牌 */
        public static final String EVENT_LOGIN_TOKEN_REFRESH = "19027";
        /** 手机号独立成功 */
        public static final String EVENT_OAUTH_LOGIN_SUCCESS = "19028";
        /** 手机号独立注册成功 */
        public static final String EVENT_OAUTH_REGISTER_SUCCESS = "19029";
        /** 登录接口不断调用 */
        public static final String EVENT_LOGIN_TOKEN_FREQUENTLY = "19030";

        // --------点击去注册--------------
        public static final String EVENT_LOGIN_TO_REGISTER = "19017";
        // --------第三方获取验证码--------
        public static final String EVENT_LOGIN_THIRD_GET_CAPTURE = "19001";
        // ------第三方校验手机号按钮
        public static final String EVENT_LOGIN_THIRD_CHECK_PHONE = "19002";
        // ------第三方完成登录按钮
        public static final String EVENT_LOGIN_THIRD_CHECK_COMPLETE = "19003";
        // ------第三方登录返回
        public static final String EVENT_LOGIN_THIRD_BACK = "19004";
        // ------第三方登录跳过
        public static final String EVENT_LOGIN_THIRD_SKIP = "19005";
        // ------注册新手机账号获取验证码
        public static final String EVENT_LOGIN_REGISTER_GET_CAPTURE = "19006";
        // ------注册已有账号
        public static final String EVENT_LOGIN_REGISTER_NOWREGISTER = "19007";
        // ------注册返回
        public static final String EVENT_LOGIN_REGISTER_CHECK_PHONE_BACK = "19008";
        // ------注册取消
        public static final String EVENT_LOGIN_REGISTER_CHECK_PHONE_CANCEL = "19009";
        // ------资料完善
        public static final String EVENT_LOGIN_PROFILE_COMPLETE = "19011";
        // ------资料跳过
        public static final String EVENT_LOGIN_PROFILE_SKIP = "19010";
        // ------注册完成
        public static final String EVENT_LOGIN_REGISTER_COMPLETE = "19018";

        /**
         * 图形验证码验证失败
         */
        public static final String EVENT_LOGIN_IMG_VERIFY_ERROR = "19023";
        /**
         * 世界主义进入登录页的总次数
         */
        public static final String EVENT_WORLD_LOGIN = "19019";
        /**
         * 世界主义登录成功的总次数
         */
        public static final String EVENT_WORLD_LOGIN_SUCCESS = "19020";

        public LOGIN() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * Notice holds 02006 and 02007, which are put next to each other in the fourth sMap group.
     */
    public static class Notice{
        public static final String EVENT_NOTICE_HISTORY = "02006";
        public static final String EVENT_NOTICE_CONTENT = "02007";

        public Notice() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * PAY's five-digit IDs form two runs, 80001 to 80011 and 80020 to 80031. The twelve wallet
     * constants, whose names mix upper and lower case, take the whole second run.
     */
    public static class PAY{

        public static final String EVENT_PF_Wallet_Balance = "80020";
        public static final String EVENT_PF_Wallet_BankCardManager = "80021";
        public static final String EVENT_PF_Wallet_Finance = "80022";
        public static final String EVENT_PF_Wallet_Credit2C = "80023";
        public static final String EVENT_PF_Wallet_TelephoneFeesRecharge = "80024";
        public static final String EVENT_PF_Wallet_Guarantee = "80025";
        public static final String EVENT_PF_Wallet_Coupon = "80026";
        public static final String EVENT_PF_Wallet_MoDou = "80027";
        public static final String EVENT_PF_Wallet_Certification = "80028";
        public static final String EVENT_PF_Wallet_ShortcutPayPrivilege = "80029";
        public static final String EVENT_PF_Wallet_Setting = "80030";
        public static final String EVENT_PF_Wallet_OpenURL = "80031";

        public static final String EVENT_PAY_PORT_BINDBANK_SUCCESS = "80001";

        public static final String EVENT_PAY_PORT_RECHARGE_SUCCESS = "80002";

        public static final String EVENT_PAY_PORT_WITHDRAW_SUCCESS = "80003";

        public static final String EVENT_PAY_PORT_PAYMENT_SUCCESS = "80004";

        public static final String EVENT_PAY_BINDBANK_API_CALLED = "80005";

        public static final String EVENT_PAY_RECHARGE_API_CALLED = "80006";

        public static final String EVENT_PAY_WITHDRAW_API_CALLED = "80007";

        public static final String EVENT_PAY_PAYMENT_API_CALLED = "80008";

        public static final String EVENT_PAY_NOTIFICATION_CANCEL = "80009";

        public static final String EVENT_PAY_NOTIFICATION_OPEN = "80010";

        public static final String EVENT_PAY_CASHDESK_SMS_TIME_COST = "80011";

        /**
         * The go-home and go-order IDs use the ten-character 0x1f form rather than the 800xx runs.
         * Like IM's 0x70 values, they are matched as exact text.
         */
        public static final String EVENT_PAY_GO_HOME = "0x1f000006";

        public static final String EVENT_PAY_GO_ORDER = "0x1f000007";

        public PAY() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        
    }

    /**
     * Side holds 00036 and 00037. Both leading zeros are part of each ID, so these values must be
     * kept as five-character strings.
     */
    public static class Side{
        public static final String EVENT_SETTING_CLOSE_LAYER = "00036";
        public static final String EVENT_SETTING_OPEN_LAYER = "00037";

        public Side() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Order combines four values from the 910xx series (91015, 91016, 91036, 91037) with 06002 to
     * 06006 and with 06101 and 06102.
     */
    public static class Order{

        public static final String EVENT_ORDER_BUYER_LOAD_TIME = "91036";

        public static final String EVENT_ORDER_DETAIL_TIME = "91037";

        public static final String EVENT_ORDERBUY_ALL = "06002";
        public static final String EVENT_ORDERBUY_UNPAY = "06003";
        public static final String EVENT_ORDERBUY_UNRECEIVED = "06004";
        public static final String EVENT_ORDERBUY_UNEVALUATE = "06005";
        public static final String EVENT_ORDERBUY_AFTERSELL = "06006";
        //晒单相关
        public static final String EVENT_BUYER_SHOW_TOPICK_PIC = "06101";
        public static final String EVENT_BUYER_SHOW_TOEDIT_PIC = "06102";

        public static final String EVENT_ORDER_BILLING = "91015";
        public static final String EVENT_ORDER_BILLING_SUCCESS = "91016";

        public Order() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * Common gathers IDs of many shapes: 910xx and 9120x values, 900xx push IDs, 0f00x values,
     * 2200x values, the six-digit 02000x and 0010xx runs, two 0x-prefixed strings and one
     * eight-digit string. Several share prefixes with other classes, such as 01000 next to
     * Detail's 010xx range and 010006 inside Category's, so check any new ID against every class
     * and sMap.
     */
    public static class Common{
        public static final String EVENT_COMMON_SHARE_ITEM_CLICK = "91041";
        public static final String EVENT_URI_ERR = "4000f";
        public static final String EVENT_CRONET_IMAGE_NO_CONN = "0f002";
        /**
         * 统计用户位置信息
         */
        public static final String TRACK_USER_LOCATION = "0x10000000";
        public static final String EVENT_UPDATE_CLICK = "22001";
        public static final String EVENT_UPDATE_DOWNLOAD = "22002";
        public static final String EVENT_UPDATE_DOWNLOAD_FORCE = "22003";
        public static final String EVENT_UPDATE_DOWNLOAD_FAILE = "22004";
        public static final String EVENT_MOBILEDATA_COST = "0f003";
        /**
         * 应用内流量消耗*unit kb
         */
        public static final String EVENT_NET_CONTENT_LEN = "92000";

        public static final String EVENT_IMAGEFAILED = "0f001";
        public static final String EVENT_FOLLOW_USER = "01000";
        public static final String EVENT_UNFOLLOW_USER = "01101";
        public static final String EVENT_IMAGELOAD = "0f000";
        /** 发现页推荐商品数据 */
        public static final String EVENT_WALL_GOOD = "09008";
        /**
         * Launch-related IDs are spread out: 91001 for step one, 91002 for step two, and 91009 for
         * the app launch time. The values between them, 91003 to 91008, belong to other constants
         * in this class.
         */
        public static final String EVENT_APP_LAUNCH_TIME = "91009";
        public static final String EVENT_MAINTHREAD_STUCK = "91111";
        public static final String EVENT_LAUNCH_STEP1 = "91001";
        // push 接到push
        public static final String EVENT_PUSH_RECEIVE = "90001";
        // push pushSdk发出sdt到服务器请求
        public static final String EVENT_PUSH_SDK_SEND = "90003";
        // push 程序收到push
        public static final String EVENT_PUSH_MAIN_RECEIVED = "90004";
        // push 接收到push,但解析本地数据失败
        public static final String EVENT_PUSH_DATA_EXCEPTION = "90005";
        // 浏览时长
        public static final String EVENT_PAGE_DISPLAY_TIME = "31001";
        /** 创建启动时间 */
        public static final String EVENT_LAUNCH_STEP2 = "91002";
        public static final String EVENT_SYSTEM_GET = "91003";
        public static final String EVENT_ARCHIVE = "91004";
        public static final String EVENT_UNARCHIVE = "91005";
        public static final String EVENT_TIMELINE_PARSE = "91006";
        public static final String EVENT_DETAIL_PARSE = "91007";
        public static final String EVENT_WALL_PARSE = "91008";
        public static final String EVENT_WATERFALL_TIME = "91010";
        public static final String EVENT_DETAIL_TIME = "91011";
        public static final String EVENT_ORDER_TIME = "91012";
        public static final String EVENT_ORDER_OPERATE_TIME = "91013";
        public static final String EVENT_CASHIER_DESK_TIME = "91014";
        /**
         * 登陆
         */
        public static final String EVENT_LOGIN_TIME = "91018";
        /**
         * 注册
         */
        public static final String EVENT_REGISTER_TIME = "91022";
        /**
         *spdy服务端初始化失败
         */
        public static final String EVENT_CRONET_INIT_FAILED = "91025";
        public static final String EVENT_LAUNCHAPP_EXTERNAL = "91021";

        /**
         * The nine VIP IDs run from 020001 to 020009 without gaps. The four exposure constants
         * take 020006 to 020009.
         */
        public static final String EVENT_GO_VIP_RECOMMEND = "020001";
        public static final String EVENT_GO_VIP_PREFERENCE = "020002";
        public static final String EVENT_GO_VIP_OVERFLOW = "020003";
        public static final String EVENT_GO_VIP_BANNER = "020004";
        public static final String EVENT_GO_VIP_OVERFLOW_BUTTON_CLICK = "020005";
        public static final String EVENT_GO_VIP_BANNER_EXPOSE = "020006";
        public static final String EVENT_GO_VIP_OVERFLOW_EXPOSE = "020007";
        public static final String EVENT_GO_VIP_PREFERENCE_EXPOSE = "020008";
        public static final String EVENT_GO_VIP_RECOMMEND_EXPOSE = "020009";
        public static final String EVENT_EXPLORE = "0x00000000";

        public static final String EVENT_GO_CATE_CATE_TITLE = "001000";
        public static final String EVENT_GO_CATE_BRAND_TITLE = "001001";
        public static final String EVENT_GO_CATE_CATE_CELL = "001002";
        public static final String EVENT_GO_CATE_BRAND_CELL = "001003";
        public static final String EVENT_GO_CATE_BRAND_OPEN = "001004";
        public static final String EVENT_GO_CATE_WALL_FILTER = "001005";
        public static final String EVENT_GO_CATE_WALL_CELL = "001006";
        public static final String EVENT_GO_CATE_CATE_CELL_EXPOSE = "001007";
        public static final String EVENT_GO_IMLISTCLICK = "010006";
        public static final String EVENT_GO_CATE_WALL_CELL_EXPOSE = "001009";


        public static final String EVENT_MOBILEDATA_FAILED = "91045";
        public static final String EVENT_INVALID_TOKEN = "91120";
        public static final String EVENT_SCROLLTOTOP_CLICK = "91042";
        public static final String EVENT_SCROLLTOTOP_STATUSBAR_CLICK = "91043";
        /**
         * 长按桌面图标 快捷方式统计
         */
        public static final String EVENT_LAUNCH_SHORTCUT = "91044";

        public static final String EVENT_RATE_APP_AGREE = "91201";
        public static final String EVENT_RATE_APP_DISAGREE = "91203";
        public static final String EVENT_RATE_APP_SHOW = "91204";
        
        public static final String EVENT_INDEX_RATE_APP_AGREE = "91206";
        public static final String EVENT_INDEX_RATE_APP_DISAGREE = "91205";
        
        public static final String EVENT_INSTALL_APK = "19890420";

        public static final String EVENT_INDEX_RATE_APP_SHOW = "91207";

        public Common() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }

    /**
     * IM's ten-character IDs are compared only as text. Their declaration order differs from the
     * order of their trailing characters, so the list gives no hint of the next value to use.
     */
    public static class IM{
        public static final String EVENT_IM_NOTICE = "05001";
        public static final String EVENT_IM_NOTICE_COMMENTONLY = "05002";
        /*************新增ID*********************/
        //我的发布
        public static final String EVENT_IM_MY_RELEASE = "0x7000009a";
        //我的收藏
        public static final String EVENT_IM_MY_FAV = "0x7000009f";
        //显示表情
        public static final String EVENT_IM_EMO = "0x7000009b";
        //打开面板
        public static final String EVENT_IM_PLUGIN = "0x7000009c";
        //录音
        public static final String EVENT_IM_RECORD_AUDIO = "0x7000009d";
        //拍照
        public static final String EVENT_IM_TAKE_PHOTO = "0x7000009e";
        //图库选择
        public static final String EVENT_IM_PICK_PHOTO = "0x700000a0";
        //发语音
        public static final String EVENT_IM_SEND_AUDIO = "0x700000a1";
        //发图片
        public static final String EVENT_IM_SEND_IMAGE = "0x700000a2";
        // 评论商品点击
        public static final String EVENT_IM_GOOD_DETAIL_CLICK  = "0x700000a4";

        // JSON类型消息点击
        public static final String EVENT_IM_JSON_TYPE_CLICK  = "0x700000a6";

        // 用户为空，清空当前发送框,相当于新建page
        public static final String EVENT_IM_USER_EMPTY  = "0x700000b6";

        // 表情图片点击
        public static final String EVENT_IM_EMOTION_IMAGE_CLICK  = "0x700000b2";

        // 群聊邀请(邀请)
        public static final String EVENT_IM_INVITE_TO_GROUP  = "0x700000b3";

        public IM() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }


    }

    /**
     * Timeline uses six-digit 0001xx IDs, covering 000101 to 000120 in full. Three of them gain a
     * seven-digit variant by appending 1, each named as the exposure of the shorter one: 000101
     * becomes 0001011, 000104 becomes 0001041 and 000108 becomes 0001081. 0001082 is a second
     * seven-digit variant of 000108.
     */
    public static class Timeline{
        public static final String EVENT_GO_INDEX_PROMOTION = "000102";
        public static final String EVENT_GO_INDEX_SECKILL = "000103";
        public static final String EVENT_GO_INDEX_VIP = "000104";
        public static final String EVENT_GO_INDEX_VIP_EXPOSE = "0001041";
        public static final String EVENT_GO_INDEX_VIP_MORE = "000105";
        public static final String EVENT_GO_INDEX_VIP_PULLMORE = "000106";
        public static final String EVENT_GO_INDEX_BANNER = "000101";
        public static final String EVENT_GO_INDEX_BRAND = "000107";
        public static final String EVENT_GO_INDEX_GOCATE = "000109";
        public static final String EVENT_GO_TABBAR = "000110";
        public static final String EVENT_GO_INDEX_WALL = "000108";
        public static final String EVENT_GO_INDEX_REVERSAL_PROMOTION = "000111";
        public static final String EVENT_GO_INDEX_REVERSAL_PROMOTION_EXPOSE = "000112";
        public static final String EVENT_GO_INDEX_COUNTDOWN = "000113";
        public static final String EVENT_GO_INDEX_COUNTDOWN_EXPOSE = "000114";
        public static final String EVENT_GO_INDEX_TITLE = "000115";
        public static final String EVENT_GO_INDEX_REVERSAL_PROMOTION_TITLE = "000116";
        public static final String EVENT_GO_INDEX_COUNTDOWN_TITLE = "000117";
        public static final String EVENT_GO_INDEX_COUNTDOWN_LIST = "000118";
        public static final String EVENT_GO_INDEX_COUNTDOWN_DRAG = "000119";
        public static final String EVENT_GO_INDEX_COUNTDOWN_LIST_DRAG = "000120";
        public static final String EVENT_GO_INDEX_TAB = "0001082";
        public static final String EVENT_GO_INDEX_BANNER_EXPOSE = "0001011";
        public static final String EVENT_GO_INDEX_WALL_EXPOSE = "0001081";

        public Timeline() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

    }
    /**
     * Detail's 32 IDs all lie between 01001 and 01046, and every one is a key in the first sMap
     * group. Nearby values outside that span belong to other classes, such as 01000
     * (Common.EVENT_FOLLOW_USER) and 01101 (Common.EVENT_UNFOLLOW_USER).
     */
    public static class Detail{
        public static final String EVENT_DETAIL_CLICK_TOPIMAGE = "01003";
        public static final String EVENT_DETAIL_SLIDE_TOPIMAGE = "01004";
        public static final String EVENT_DETAIL_SHOP = "01005";
        public static final String EVENT_DETAIL_PROFILE = "01006";

        public static final String EVENT_DETAIL_CART = "01001";
        public static final String EVENT_DETAIL_IM = "01002";
        public static final String EVENT_DETAIL_CHATPRIVATE = "01014";
        public static final String EVENT_DETAIL_EVALUATE = "01011";
        public static final String EVENT_DETAIL_ADDCART = "01015";
        public static final String EVENT_DETAIL_BUY = "01016";
        public static final String EVENT_DETAIL_SHARE = "01017";
        public static final String EVENT_DETAIL_FAV = "01018";
        public static final String EVENT_DETAIL_EDIT = "01019";
        public static final String EVENT_DETAIL_DELETE = "01020";
        public static final String EVENT_DETAIL_SKU_ADDCART = "01021";
        public static final String EVENT_DETAIL_SKU_BUY = "01022";
        public static final String EVENT_DETAIL_REPORT = "01023";
        public static final String EVENT_DETAIL_BACK = "01024";
        public static final String EVENT_DETAIL_HOME = "01025";
        public static final String EVENT_DETAIL_TOPBAR_HEAD = "01026";
        public static final String EVENT_DETAIL_OWNER_FOLLOW = "01028";
        public static final String EVENT_DETAIL_LIKE_HEAD = "01033";
        public static final String EVENT_DETAIL_COMMENT_HEAD = "01034";
        public static final String EVENT_DETAIL_COMMENT_NAME = "01035";
        

        public static final String EVENT_DETAIL_HOT = "01038";
        public static final String EVENT_DETAIL_SHOP_COLLECT = "01040";
        public static final String EVENT_DETAIL_SHOP_ALL_GOODS = "01041";
        public static final String EVENT_DETAIL_SHOP_GO_SHOP = "01042";
        public static final String EVENT_DETAIL_HOT_TAB_GOODS_CLICK = "01043";
        public static final String EVENT_DETAIL_SHOP_PIC_TAB_GOODS_CLICK = "01044";
        public static final String EVENT_DETAIL_CONNECT_GOODS_SELLER = "01045";
        public static final String EVENT_DETAIL_BOTTOM_BAR_GO_SHOP = "01046";

        public Detail() {
            try {
                Class<BreakPreverified> marker = BreakPreverified.class;
            } catch (Throwable e) {}
        }

        
    }
}
