/*
 * Holds attribute-id tables for custom views in the form Android's styled-attribute lookup uses.
 * Each int array lists the ids of one view's declarable attributes in ascending order, and each
 * constant named Array_attribute is the position of that attribute's id in its array. A TypedArray
 * obtained with one of these arrays is read at those positions, so an index that no longer matches
 * its id's position reads the wrong attribute. Nothing here is computed; every member is a static
 * final constant.
 */
package com.brivazo.purse;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Package-private and holding only static constants, so callers read the tables without creating
 * an instance.
 */
final class styleable {
	public styleable() {
        // hotpatch preverify marker, never runs
        if (Boolean.FALSE)
	    {
	        try
	        {
	          Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
	        }
	        catch (Throwable e)
	        {
	        }
	    }
	}

	/**
	 * Nine ids, all with index constants, which are listed below out of position order:
	 * android_orientation is 0, android_background 1, centered 2, strokeWidth 3, then fillColor
	 * through strokeColor at 4 to 8.
	 */
	public static final int[] CirclePageIndicator = { 16842948, 16842964,
			2130771969, 2130772049, 2130772090,
			2130772091, 2130772092, 2130772093, 2130772094 };
	public static final int CirclePageIndicator_android_background = 1;
	public static final int CirclePageIndicator_android_orientation = 0;
	public static final int CirclePageIndicator_centered = 2;
	public static final int CirclePageIndicator_fillColor = 4;
	public static final int CirclePageIndicator_pageColor = 5;
	public static final int CirclePageIndicator_radius = 6;
	public static final int CirclePageIndicator_snap = 7;
	public static final int CirclePageIndicator_strokeColor = 8;
	public static final int CirclePageIndicator_strokeWidth = 3;
	/**
	 * Eight ids at positions 0 to 7: rowSpec 0, columnSpec 1, rowIndex 2, columnIndex 3, the two
	 * counts 4 and 5, and the horizontal and vertical item spacing 6 and 7.
	 */
	public static final int[] DolphinGridLayout = { 2130772111,
			2130772112, 2130772113, 2130772114,
			2130772115, 2130772116,
			2130772117, 2130772118 };
	public static final int DolphinGridLayout_columnIndex = 3;
	public static final int DolphinGridLayout_dglColumnCount = 5;
	public static final int DolphinGridLayout_columnSpec = 1;
	public static final int DolphinGridLayout_itemSpaceHorizontal = 6;
	public static final int DolphinGridLayout_itemSpaceVertical = 7;
	public static final int DolphinGridLayout_rowIndex = 2;
	public static final int DolphinGridLayout_dglRowCount = 4;
	public static final int DolphinGridLayout_rowSpec = 0;
	/**
	 * Five ids; the four item margins take left 0, top 1, right 2 and bottom 3, and
	 * row_count_limited takes the last position, 4.
	 */
	public static final int[] HorizontalScattered = { 2130772136,
			2130772137, 2130772138,
			2130772139, 2130772140 };
	public static final int HorizontalScattered_item_bottom_margin = 3;
	public static final int HorizontalScattered_item_left_margin = 0;
	public static final int HorizontalScattered_item_right_margin = 2;
	public static final int HorizontalScattered_item_top_margin = 1;
	public static final int HorizontalScattered_row_count_limited = 4;
	/**
	 * Twenty-one ids, every position named from textLocation at 0 to showProgressAnimation at 20;
	 * for example, dotCount at 18 reads the nineteenth id.
	 */
	public static final int[] HorizontalTimeLineView = { 2130772141,
			2130772142, 2130772143,
			2130772144, 2130772145,
			2130772146, 2130772147,
			2130772148, 2130772149,
			2130772150, 2130772151,
			2130772152, 2130772153, 2130772154,
			2130772155, 2130772156, 2130772157,
			2130772158, 2130772159,
			2130772160, 2130772161 };;
	public static final int HorizontalTimeLineView_dotColorNormal = 4;
	public static final int HorizontalTimeLineView_dotColorSelected = 5;
	public static final int HorizontalTimeLineView_dotCount = 18;
	public static final int HorizontalTimeLineView_dotTextColorNormal = 8;
	public static final int HorizontalTimeLineView_dotTextColorSelected = 9;
	public static final int HorizontalTimeLineView_dotTextMargin = 17;
	public static final int HorizontalTimeLineView_dotWeight = 14;
	public static final int HorizontalTimeLineView_dotWidth = 13;
	public static final int HorizontalTimeLineView_htlv_textColorNormal = 6;
	public static final int HorizontalTimeLineView_htlv_textColorSelected = 7;
	public static final int HorizontalTimeLineView_htlv_textSize = 15;
	public static final int HorizontalTimeLineView_htvLineHeight = 10;
	public static final int HorizontalTimeLineView_htvLineWeight = 12;
	public static final int HorizontalTimeLineView_htvLineWidth = 11;
	public static final int HorizontalTimeLineView_layoutStrategy = 1;
	public static final int HorizontalTimeLineView_lineColorNormal = 2;
	public static final int HorizontalTimeLineView_lineColorSelected = 3;
	public static final int HorizontalTimeLineView_selection = 19;
	public static final int HorizontalTimeLineView_showProgressAnimation = 20;
	public static final int HorizontalTimeLineView_textLocation = 0;
	public static final int HorizontalTimeLineView_textMargin = 16;
	/**
	 * Seven ids; android_background is the first entry at 0, and the six custom attributes fill
	 * positions 1 to 6.
	 */
	public static final int[] LinePageIndicator = {
			16842964,
			2130771969,
			2130772034,
			2130772049,
			2130772052,
			2130772162, 2130772163 };
	public static final int LinePageIndicator_android_background = 0;
	public static final int LinePageIndicator_centered = 1;
	public static final int LinePageIndicator_gapWidth = 6;
	public static final int LinePageIndicator_lineWidth = 5;
	public static final int LinePageIndicator_selectedColor = 2;
	public static final int LinePageIndicator_strokeWidth = 3;
	public static final int LinePageIndicator_unselectedColor = 4;
	/**
	 * Nine ids, each with an index: indicatorEnable 0, indicatorDrawable 1, the layout background
	 * and two margins 2 to 4, padding 5, loopEnable 6, gravity 7 and enableAutoScroll 8.
	 */
	public static final int[] MGAutoScroll = { 2130772167,2130772168, 2130772169, 
		2130772170, 2130772171,
		2130772172, 2130772173, 2130772174,2130772175};
	public static final int MGAutoScroll_AS_enableAutoScroll = 8;
	public static final int MGAutoScroll_AS_indicatorDrawable = 1;
	public static final int MGAutoScroll_AS_indicatorGravity = 7;
	public static final int MGAutoScroll_AS_indicatorLayoutBG = 2;
	public static final int MGAutoScroll_AS_indicatorLayoutHMargin = 3;
	public static final int MGAutoScroll_AS_indicatorLayoutVMargin = 4;
	public static final int MGAutoScroll_AS_indicatorPadding = 5;
	public static final int MGAutoScroll_AS_loopEnable = 6;
	public static final int MGAutoScroll_AS_indicatorEnable = 0;
	
	
	
	/**
	 * Four ids, of which only positions 2 and 3 have index constants, for textColor and
	 * background; positions 0 and 1 have no named index.
	 */
	public static final int[] MGJToastStyle = { 16842754, 16842901, 16842904,
			16842964 };
	/**
	 * A single id, so its only index, mgjToastStyle, is 0.
	 */
	public static final int[] MGJToastTheme = { 2130772190 };
	public static final int MGJToastStyle_android_background = 3;
	public static final int MGJToastStyle_android_textColor = 2;
	public static final int MGJToastTheme_mgjToastStyle = 0;
	/**
	 * Three ids whose index constants are declared after the PullToRefresh array.
	 */
	public static final int[] PFCaptchaButton = {
			2130772209,
			2130772210, 2130772211 };
	/**
	 * Two ids, with isRandomEnabled at 0 and isAlphaAnimEnabled at 1.
	 */
	public static final int[] PFInputPwdKeyboard = {
			2130772212, 2130772213 };
	/**
	 * Nineteen ids, every position 0 to 18 named below; for example, ptrMode is 4 and
	 * ptrDrawableBottom is 18, the last entry.
	 */
	public static final int[] PullToRefresh = { 2130772236,
		2130772237, 2130772238,
		2130772239, 2130772240, 2130772241,
		2130772242, 2130772243, 2130772244,
		2130772245, 2130772246,
		2130772247, 2130772248,
		2130772249,
		2130772250,
		2130772251,
		2130772252, 2130772253,
		2130772254 };
	/**
	 * Indexes for PFCaptchaButton and PFInputPwdKeyboard, kept apart from their arrays; each stays
	 * below its array's length of 3 and 2.
	 */
	public static final int PFCaptchaButton_countDownIntervalInSecond = 1;
	public static final int PFCaptchaButton_countDownQuantityInSecond = 0;
	public static final int PFCaptchaButton_isAuto = 2;
	public static final int PFInputPwdKeyboard_isAlphaAnimEnabled = 1;
	public static final int PFInputPwdKeyboard_isRandomEnabled = 0;
	/**
	 * Positions 0 to 18 of PullToRefresh, with ptrRefreshableViewBackground first and
	 * ptrHeaderBackground second.
	 */
	public static final int PullToRefresh_ptrAdapterViewBackground = 16;
	public static final int PullToRefresh_ptrAnimationStyle = 12;
	public static final int PullToRefresh_ptrDrawable = 6;
	public static final int PullToRefresh_ptrDrawableBottom = 18;
	public static final int PullToRefresh_ptrDrawableEnd = 8;
	public static final int PullToRefresh_ptrDrawableStart = 7;
	public static final int PullToRefresh_ptrDrawableTop = 17;
	public static final int PullToRefresh_ptrHeaderBackground = 1;
	public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
	public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
	public static final int PullToRefresh_ptrHeaderTextColor = 2;
	public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
	public static final int PullToRefresh_ptrMode = 4;
	public static final int PullToRefresh_ptrOverScroll = 9;
	public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
	public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
	public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
	public static final int PullToRefresh_ptrShowIndicator = 5;
	public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

	/**
	 * Twelve ids at positions 0 to 11, all named, from cursor at 0 to shadow at 11.
	 */
	public static final int[] SwitchButton = { 2130772321,
			2130772322, 2130772323, 2130772324,
			2130772325, 2130772326, 2130772327,
			2130772328, 2130772329, 2130772330,
			2130772331, 2130772332 };
	public static final int SwitchButton_cursor = 0;
	public static final int SwitchButton_cursorTouchExtend = 6;
	public static final int SwitchButton_moveDuration = 3;
	public static final int SwitchButton_selectedBG = 1;
	public static final int SwitchButton_shadow = 11;
	public static final int SwitchButton_shadowExtend = 8;
	public static final int SwitchButton_shadowXDiff = 9;
	public static final int SwitchButton_shadowYDiff = 10;
	public static final int SwitchButton_status = 7;
	public static final int SwitchButton_trackPadding = 5;
	public static final int SwitchButton_trackWidth = 4;
	public static final int SwitchButton_unselectedBG = 2;
	/**
	 * Three ids: indicatorTheme 0, indicatorLyTheme 1, text_wrap_content 2.
	 */
	public static final int[] TabPageIndicator = { 2130772340,
			2130772341, 2130772342 };
	public static final int TabPageIndicator_indicatorLyTheme = 1;
	public static final int TabPageIndicator_indicatorTheme = 0;
	public static final int TabPageIndicator_text_wrap_content = 2;
	/**
	 * Fifteen ids; the three android_ attributes come first, with textSize 0, textColor 1 and
	 * background 2, and the custom attributes take 3 to 14.
	 */
	public static final int[] TitlePageIndicator = {
			16842901,
			16842904,
			16842964,
			2130772034,
			2130772451,
			2130772452,
			2130772453,
			2130772454,
			2130772455,
			2130772456,
			2130772457,
			2130772458,
			2130772459,
			2130772460,
			2130772461 };
	public static final int TitlePageIndicator_android_background = 2;
	public static final int TitlePageIndicator_android_textColor = 1;
	public static final int TitlePageIndicator_android_textSize = 0;
	public static final int TitlePageIndicator_clipPadding = 4;
	public static final int TitlePageIndicator_footerColor = 5;
	public static final int TitlePageIndicator_footerIndicatorHeight = 8;
	public static final int TitlePageIndicator_footerIndicatorStyle = 7;
	public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
	public static final int TitlePageIndicator_footerLineHeight = 6;
	public static final int TitlePageIndicator_footerPadding = 10;
	public static final int TitlePageIndicator_linePosition = 11;
	public static final int TitlePageIndicator_selectedBold = 12;
	public static final int TitlePageIndicator_selectedColor = 3;
	public static final int TitlePageIndicator_titlePadding = 13;
	public static final int TitlePageIndicator_topPadding = 14;
	/**
	 * Six ids; android_background takes 0, then selectedColor 1, fades 2, fadeDelay 3, fadeLength
	 * 4 and item_padding 5.
	 */
	public static final int[] UnderlinePageIndicator = { 16842964,
			2130772034, 2130772474, 2130772475,
			2130772476, 2130772477 };
	public static final int UnderlinePageIndicator_android_background = 0;
	public static final int UnderlinePageIndicator_fadeDelay = 3;
	public static final int UnderlinePageIndicator_fadeLength = 4;
	public static final int UnderlinePageIndicator_fades = 2;
	public static final int UnderlinePageIndicator_item_padding = 5;
	public static final int UnderlinePageIndicator_selectedColor = 1;
	/**
	 * Nine ids, one per vpi attribute, all named at positions 0 to 8; vpiTabPageIndicatorStyle is
	 * 4 and vpiTabPageIndicatorLy is 5.
	 */
	public static final int[] ViewPagerIndicator = {
			2130772500,
			2130772501,
			2130772502,
			2130772503,
			2130772504,
			2130772505,
			2130772506,
			2130772507,
			2130772508 };
	public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
	public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
	public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
	public static final int ViewPagerIndicator_vpiTabPageIndicatorLy = 5;
	public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
	public static final int ViewPagerIndicator_vpiTabPageLyMy = 7;
	public static final int ViewPagerIndicator_vpiTabPageMy = 6;
	public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
	public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 8;
	/**
	 * One id, so the cover attribute is read at index 0.
	 */
	public static final int[] WebImageViewWithCover = { 2130772509 };
	public static final int WebImageViewWithCover_cover = 0;
}
