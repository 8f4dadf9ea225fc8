/*
 * Defines fixed event code strings, grouped into static nested classes, and registers them as keys
 * of one shared static HashMap, codeMap, which a static initializer fills once. The nested classes
 * hold only compile-time String constants, so a caller that names a constant gets its literal
 * value in its own bytecode and does not need to load the nested class. The map is filled when
 * EventCodeRegistry itself is first initialized, for example on the first read of codeMap. Each
 * put stores an empty string as the value, so a lookup can only tell whether a code is a member.
 * Every constructor holds a branch guarded by Boolean.FALSE, which keeps a class-literal reference
 * to BreakPreverified in the bytecode without running it.
 */
package com.brivazo.goevent;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;

/**
 * 事件代码注册表
 *
 * 存放所有事件的Code码
 */
public class EventCodeRegistry {

    /**
     * Holds five-character codes that begin with 010. They are kept as strings rather than ints so
     * the leading zero survives: "01011" and "1011" are different keys in codeMap, while
     * Integer.parseInt turns both into 1011. A round trip through a number therefore loses the
     * zero, and the result no longer matches the key.
     */
    public static class CodeSet21 {

        /**
         * A static final String set from a literal is a constant variable, so javac copies "01011"
         * into each class that references CODE_01011. A changed value here reaches those classes
         * only after they are recompiled as well.
         */
        public static final String CODE_01011 = "01011";
        public static final String CODE_01014 = "01014";
        public static final String CODE_01015 = "01015";
        public static final String CODE_01016 = "01016";
        public static final String CODE_01017 = "01017";
        public static final String CODE_01018 = "01018";
        public static final String CODE_01019 = "01019";
        public static final String CODE_01020 = "01020";
        public static final String CODE_01021 = "01021";
        public static final String CODE_01022 = "01022";
        public static final String CODE_01023 = "01023";
        public static final String CODE_01024 = "01024";
        public static final String CODE_01025 = "01025";
        public static final String CODE_01026 = "01026";
        public static final String CODE_01028 = "01028";
        public static final String CODE_01033 = "01033";
        public static final String CODE_01034 = "01034";
        public static final String CODE_01035 = "01035";
        public static final String CODE_01038 = "01038";
        public static final String CODE_01040 = "01040";
        public static final String CODE_01041 = "01041";
        public static final String CODE_01042 = "01042";
        public static final String CODE_01043 = "01043";
        public static final String CODE_01044 = "01044";
        public static final String CODE_01045 = "01045";
        public static final String CODE_01046 = "01046";
        /**
         * Declaration order inside a set has no effect on codeMap, because HashMap keeps no
         * insertion order. CODE_01005 and CODE_01001 to CODE_01006 come after the 0101x and 0102x
         * group here but before it in the static block, and both orders give the same key set.
         */
        public static final String CODE_01005 = "01005";
        public static final String CODE_01001 = "01001";
        public static final String CODE_01002 = "01002";
        public static final String CODE_01003 = "01003";
        public static final String CODE_01004 = "01004";
        public static final String CODE_01006 = "01006";

        /**
         * The constructor adds nothing to the object, because every field is static. Reading
         * CodeSet21.CODE_01011 needs no instance, and creating one neither fills nor changes
         * codeMap.
         */
        public CodeSet21() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                // Boolean.FALSE is a field read, not a constant expression, so javac cannot drop
                // this branch the way it drops if (false). The try block stays in the bytecode,
                // and at run time the condition unboxes to false, so the block is skipped.
                try {
                    // Evaluating a class literal loads the named class. Because the branch is
                    // skipped, that load does not happen here. The catch of Throwable would only
                    // take effect if the line ran and loading failed, for instance with a
                    // NoClassDefFoundError.
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Holds codes that start with three zeros and have either six or seven characters. Because the
     * width varies within the set, "0001081" and "000108" are separate keys, and input trimmed or
     * padded to one fixed width matches at most one of them.
     */
    public static class CodeSet20 {

        public static final String CODE_000116 = "000116";
        public static final String CODE_000117 = "000117";
        public static final String CODE_000118 = "000118";
        public static final String CODE_000119 = "000119";
        public static final String CODE_000120 = "000120";
        public static final String CODE_000104 = "000104";
        public static final String CODE_000105 = "000105";
        public static final String CODE_000107 = "000107";
        public static final String CODE_000106 = "000106";
        public static final String CODE_000109 = "000109";
        public static final String CODE_000110 = "000110";
        /**
         * Declared among six-character codes but is seven characters long. HashMap compares whole
         * strings, so this key is found only by "0001082", never by its prefix "000108"
         * (CODE_000108) or by a longer string that starts with it.
         */
        public static final String CODE_0001082 = "0001082";
        public static final String CODE_0001011 = "0001011";
        public static final String CODE_0001041 = "0001041";
        public static final String CODE_000108 = "000108";
        public static final String CODE_000101 = "000101";
        public static final String CODE_000102 = "000102";
        public static final String CODE_000103 = "000103";
        public static final String CODE_0001081 = "0001081";
        public static final String CODE_000111 = "000111";
        public static final String CODE_000112 = "000112";
        public static final String CODE_000113 = "000113";
        public static final String CODE_000114 = "000114";
        public static final String CODE_000115 = "000115";

        /**
         * The guarded block in this constructor copies the one in CodeSet21, as do those in the
         * other CodeSet constructors and the EventCodeRegistry constructor. A change to how
         * BreakPreverified is referenced has to be repeated in each copy.
         */
        public CodeSet20() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Mixes strings that start with 0x with plain five-digit codes. The constant names spell the
     * hex part in uppercase, but the values, which are the map keys, are lowercase. String
     * equality and hashCode are case-sensitive, so "0x7000009A" or "7000009a" finds nothing while
     * "0x7000009a" matches.
     */
    public static class CodeSet19 {

        /**
         * String.format("0x%08x", 0x7000009A) produces "0x7000009a" and so equals this key.
         * Integer.toHexString(0x7000009A) gives "7000009a" without the prefix, and %X gives
         * uppercase digits, so neither of those matches.
         */
        public static final String CODE_0X7000009A = "0x7000009a";
        public static final String CODE_0X7000009F = "0x7000009f";
        /**
         * Plain five-digit codes share this set with the hex strings. The sets only group the
         * names callers use, and codeMap does not record which set a key came from.
         */
        public static final String CODE_05001 = "05001";
        public static final String CODE_05002 = "05002";
        public static final String CODE_0X700000B6 = "0x700000b6";
        public static final String CODE_0X7000009B = "0x7000009b";
        public static final String CODE_0X7000009C = "0x7000009c";
        public static final String CODE_0X7000009D = "0x7000009d";
        public static final String CODE_0X7000009E = "0x7000009e";
        public static final String CODE_0X700000A0 = "0x700000a0";
        public static final String CODE_0X700000A1 = "0x700000a1";
        public static final String CODE_0X700000A2 = "0x700000a2";
        public static final String CODE_0X700000A4 = "0x700000a4";
        public static final String CODE_0X700000A6 = "0x700000a6";
        public static final String CODE_0X700000B2 = "0x700000b2";
        public static final String CODE_0X700000B3 = "0x700000b3";

        public CodeSet19() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Holds a single 910xx code. Other 910xx codes are spread across CodeSet8, CodeSet13,
     * CodeSet17 and CodeSet18, so codes that share a prefix are not kept in one set, and finding
     * where a value is declared means searching every nested class.
     */
    public static class CodeSet1 {

        public static final String CODE_91032 = "91032";

        public CodeSet1() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class CodeSet2 {

        public static final String CODE_14022 = "14022";
        public static final String CODE_14021 = "14021";
        public static final String CODE_14023 = "14023";
        public static final String CODE_14024 = "14024";

        public CodeSet2() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class CodeSet3 {

        public static final String CODE_07015 = "07015";
        public static final String CODE_07014 = "07014";

        public CodeSet3() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class CodeSet4 {

        public static final String CODE_30001 = "30001";
        public static final String CODE_30002 = "30002";

        public CodeSet4() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class CodeSet5 {

        public static final String CODE_20011 = "20011";
        public static final String CODE_20012 = "20012";
        public static final String CODE_20013 = "20013";
        public static final String CODE_20014 = "20014";

        public CodeSet5() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class CodeSet6 {

        public static final String CODE_21004 = "21004";
        public static final String CODE_21005 = "21005";
        public static final String CODE_21001 = "21001";
        public static final String CODE_21002 = "21002";
        public static final String CODE_21003 = "21003";

        public CodeSet6() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class CodeSet7 {

        public static final String CODE_18001 = "18001";
        public static final String CODE_18002 = "18002";
        public static final String CODE_18003 = "18003";
        public static final String CODE_18004 = "18004";

        public CodeSet7() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Groups codes with unrelated prefixes, including CODE_040008, whose 0400xx neighbours sit in
     * CodeSet10 and CodeSet12. Moving a constant to another set changes only the class name
     * callers must write, not the key in codeMap.
     */
    public static class CodeSet8 {

        public static final String CODE_16001 = "16001";
        public static final String CODE_040008 = "040008";
        public static final String CODE_91023 = "91023";
        public static final String CODE_91024 = "91024";
        public static final String CODE_91033 = "91033";

        public CodeSet8() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class CodeSet9 {

        public static final String CODE_13001 = "13001";
        public static final String CODE_13002 = "13002";

        public CodeSet9() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Holds codes of two widths: five-character ones such as "04004" and six-character ones such
     * as "040006". Each key must be passed to codeMap with its exact width.
     */
    public static class CodeSet10 {

        public static final String CODE_04004 = "04004";
        public static final String CODE_04005 = "04005";
        public static final String CODE_04006 = "04006";
        public static final String CODE_04007 = "04007";
        public static final String CODE_04008 = "04008";
        public static final String CODE_04009 = "04009";
        public static final String CODE_04010 = "04010";
        public static final String CODE_04011 = "04011";
        public static final String CODE_04012 = "04012";
        public static final String CODE_04013 = "04013";
        public static final String CODE_04015 = "04015";
        public static final String CODE_04016 = "04016";
        public static final String CODE_04017 = "04017";
        public static final String CODE_04018 = "04018";
        public static final String CODE_04020 = "04020";
        public static final String CODE_04021 = "04021";
        public static final String CODE_04022 = "04022";
        /**
         * The two widths here cannot be turned into each other by left padding. "04006" padded to
         * six characters becomes "004006", not "040006", and both "04006" (CODE_04006) and
         * "040006" are registered as separate keys.
         */
        public static final String CODE_040006 = "040006";
        public static final String CODE_040007 = "040007";
        public static final String CODE_040009 = "040009";
        public static final String CODE_040010 = "040010";
        public static final String CODE_040011 = "040011";
        public static final String CODE_040012 = "040012";
        public static final String CODE_040013 = "040013";
        public static final String CODE_040014 = "040014";
        public static final String CODE_040015 = "040015";
        public static final String CODE_04023 = "04023";
        public static final String CODE_04024 = "04024";
        public static final String CODE_04025 = "04025";
        public static final String CODE_04026 = "04026";
        public static final String CODE_04027 = "04027";
        public static final String CODE_04028 = "04028";
        public static final String CODE_04029 = "04029";
        public static final String CODE_04030 = "04030";
        public static final String CODE_04031 = "04031";

        public CodeSet10() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Holds six-character codes that start with 0100, close in form to CodeSet21's five-character
     * codes. For example, "010001" and "01001" differ by a single zero, yet they are distinct
     * keys.
     */
    public static class CodeSet11 {

        public static final String CODE_010000 = "010000";
        public static final String CODE_010002 = "010002";
        public static final String CODE_010005 = "010005";
        public static final String CODE_010001 = "010001";
        public static final String CODE_010003 = "010003";
        public static final String CODE_010004 = "010004";
        public static final String CODE_010010 = "010010";
        public static final String CODE_010011 = "010011";
        public static final String CODE_010012 = "010012";
        public static final String CODE_010013 = "010013";
        public static final String CODE_010014 = "010014";
        public static final String CODE_010015 = "010015";

        public CodeSet11() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Groups six-character 0400xx codes with 081xx codes and 08007. The puts register these in a
     * different order from the declarations, and codeMap ignores that order.
     */
    public static class CodeSet12 {

        public static final String CODE_040004 = "040004";
        public static final String CODE_040005 = "040005";
        public static final String CODE_08100 = "08100";
        public static final String CODE_08101 = "08101";
        public static final String CODE_08007 = "08007";
        public static final String CODE_040002 = "040002";
        public static final String CODE_040000 = "040000";
        public static final String CODE_040001 = "040001";
        public static final String CODE_040003 = "040003";

        public CodeSet12() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Mixes one descriptively named constant, EVENT_LOGIN_SUCCESS, with numerically named ones.
     * Only the name differs: the map is keyed by the value "19016", just as CODE_19015 is keyed by
     * "19015".
     */
    public static class CodeSet13 {

        /**
         * Callers that use this name get "19016" inlined. This set declares no CODE_19016 name, so
         * a search of the source by number has to look for the string "19016" rather than a CODE_
         * name.
         */
        public static final String EVENT_LOGIN_SUCCESS = "19016";
        public static final String CODE_19023 = "19023";
        public static final String CODE_19021 = "19021";
        public static final String CODE_19022 = "19022";
        public static final String CODE_19024 = "19024";
        public static final String CODE_19019 = "19019";
        public static final String CODE_19020 = "19020";
        public static final String CODE_19025 = "19025";
        public static final String CODE_19026 = "19026";
        public static final String CODE_19027 = "19027";
        public static final String CODE_19028 = "19028";
        public static final String CODE_19029 = "19029";
        public static final String CODE_19030 = "19030";
        public static final String CODE_19001 = "19001";
        public static final String CODE_19002 = "19002";
        public static final String CODE_19003 = "19003";
        public static final String CODE_19004 = "19004";
        public static final String CODE_19005 = "19005";
        public static final String CODE_19006 = "19006";
        public static final String CODE_19007 = "19007";
        public static final String CODE_19008 = "19008";
        public static final String CODE_19009 = "19009";
        public static final String CODE_19010 = "19010";
        public static final String CODE_19011 = "19011";
        public static final String CODE_19015 = "19015";
        public static final String CODE_19017 = "19017";
        public static final String CODE_19018 = "19018";
        public static final String CODE_91017 = "91017";

        public CodeSet13() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class CodeSet14 {

        public static final String CODE_02006 = "02006";
        public static final String CODE_02007 = "02007";

        public CodeSet14() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Places two 0x1f strings next to the 800xx codes. The hex entries follow the same rule as in
     * CodeSet19: lowercase, with the 0x prefix, matched exactly.
     */
    public static class CodeSet15 {

        public static final String CODE_0X1F000006 = "0x1f000006";
        public static final String CODE_0X1F000007 = "0x1f000007";
        public static final String CODE_80011 = "80011";
        public static final String CODE_80001 = "80001";
        public static final String CODE_80002 = "80002";
        public static final String CODE_80020 = "80020";
        public static final String CODE_80004 = "80004";
        public static final String CODE_80021 = "80021";
        public static final String CODE_80003 = "80003";
        public static final String CODE_80022 = "80022";
        public static final String CODE_80023 = "80023";
        public static final String CODE_80024 = "80024";
        public static final String CODE_80025 = "80025";
        public static final String CODE_80026 = "80026";
        public static final String CODE_80027 = "80027";
        public static final String CODE_80028 = "80028";
        public static final String CODE_80029 = "80029";
        public static final String CODE_80030 = "80030";
        public static final String CODE_80031 = "80031";
        public static final String CODE_80005 = "80005";
        public static final String CODE_80006 = "80006";
        public static final String CODE_80007 = "80007";
        public static final String CODE_80008 = "80008";
        public static final String CODE_80009 = "80009";
        public static final String CODE_80010 = "80010";

        public CodeSet15() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    public static class CodeSet16 {

        public static final String CODE_00036 = "00036";
        public static final String CODE_00037 = "00037";

        public CodeSet16() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Combines 060xx and 061xx codes with four from the 910xx range. A test on the prefix "060"
     * would cover CODE_06002 to CODE_06006 but not CODE_06101 or CODE_06102.
     */
    public static class CodeSet17 {

        public static final String CODE_91036 = "91036";
        public static final String CODE_91037 = "91037";
        public static final String CODE_06002 = "06002";
        public static final String CODE_06003 = "06003";
        public static final String CODE_06004 = "06004";
        public static final String CODE_06005 = "06005";
        public static final String CODE_06006 = "06006";
        public static final String CODE_06101 = "06101";
        public static final String CODE_06102 = "06102";
        public static final String CODE_91015 = "91015";
        public static final String CODE_91016 = "91016";

        public CodeSet17() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * The largest set, holding codes of many prefixes and widths: from five-character forms that
     * contain a letter, such as "4000f" and "0f000", to eight-digit and ten-character hex strings.
     * Because some values contain letters, the set cannot be treated as a set of decimal numbers.
     */
    public static class CodeSet18 {

        public static final String EVENT_EXPLORE = "0x00000000";
        public static final String CODE_01000 = "01000";
        public static final String CODE_91042 = "91042";
        public static final String CODE_01101 = "01101";
        public static final String CODE_91043 = "91043";
        public static final String CODE_91044 = "91044";
        public static final String CODE_92000 = "92000";
        public static final String CODE_91111 = "91111";
        public static final String CODE_91120 = "91120";
        public static final String CODE_90001 = "90001";
        public static final String CODE_90003 = "90003";
        public static final String CODE_90004 = "90004";
        public static final String CODE_90005 = "90005";
        public static final String CODE_91021 = "91021";
        public static final String CODE_91045 = "91045";
        public static final String CODE_91205 = "91205";
        public static final String CODE_91206 = "91206";
        public static final String CODE_91001 = "91001";
        public static final String CODE_91207 = "91207";
        public static final String CODE_91002 = "91002";
        public static final String CODE_91003 = "91003";
        public static final String CODE_91004 = "91004";
        public static final String CODE_91005 = "91005";
        public static final String CODE_91006 = "91006";
        public static final String CODE_31001 = "31001";
        public static final String CODE_91007 = "91007";
        public static final String CODE_91008 = "91008";
        public static final String CODE_91009 = "91009";
        public static final String CODE_91010 = "91010";
        public static final String CODE_91011 = "91011";
        public static final String CODE_001009 = "001009";
        public static final String CODE_91012 = "91012";
        public static final String CODE_91013 = "91013";
        public static final String CODE_91014 = "91014";
        /**
         * Integer.parseInt("0f000") throws NumberFormatException, so converting keys to ints fails
         * on this entry and also on CODE_0F001, CODE_0F002, CODE_0F003 and CODE_4000F.
         */
        public static final String CODE_0F000 = "0f000";
        public static final String CODE_0F001 = "0f001";
        public static final String CODE_22001 = "22001";
        public static final String CODE_22002 = "22002";
        public static final String CODE_22003 = "22003";
        public static final String CODE_22004 = "22004";
        /**
         * Integer.decode accepts this text, unlike the 0f entries. However, codeMap holds only the
         * string, so a caller that has the numeric value must rebuild the exact lowercase,
         * zero-padded text, for example with String.format("0x%08x", v), to find the key.
         */
        public static final String CODE_0X10000000 = "0x10000000";
        public static final String CODE_91201 = "91201";
        public static final String CODE_91203 = "91203";
        public static final String CODE_91025 = "91025";
        public static final String CODE_91018 = "91018";
        public static final String CODE_91022 = "91022";
        public static final String CODE_09008 = "09008";
        public static final String CODE_0F003 = "0f003";
        public static final String CODE_001000 = "001000";
        public static final String CODE_001001 = "001001";
        public static final String CODE_001002 = "001002";
        public static final String CODE_001003 = "001003";
        public static final String CODE_001004 = "001004";
        public static final String CODE_001005 = "001005";
        public static final String CODE_001006 = "001006";
        public static final String CODE_010006 = "010006";
        public static final String CODE_020001 = "020001";
        public static final String CODE_020002 = "020002";
        public static final String CODE_020003 = "020003";
        public static final String CODE_020004 = "020004";
        public static final String CODE_020005 = "020005";
        public static final String CODE_020006 = "020006";
        public static final String CODE_020007 = "020007";
        public static final String CODE_020008 = "020008";
        public static final String CODE_020009 = "020009";
        public static final String CODE_001007 = "001007";
        public static final String CODE_91204 = "91204";
        public static final String CODE_4000F = "4000f";
        public static final String CODE_0F002 = "0f002";
        public static final String CODE_91041 = "91041";
        public static final String CODE_19890420 = "19890420";

        public CodeSet18() {
            // 从不执行，仅引用 BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * An instance holds no state. Class initialization fills the static codeMap: creating an
     * instance triggers it, but so does a plain read of EventCodeRegistry.codeMap, without any
     * instance.
     */
    public EventCodeRegistry() {
        // 从不执行，仅引用 BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    /**
     * 事件码注册表
     */
    public static HashMap<String, String> codeMap = new HashMap<String, String>();

    static {
        // Runs once per class loader when EventCodeRegistry is initialized. Other threads wait
        // until class initialization finishes, so they do not see a partly filled map. codeMap is
        // declared above this block and static initializers run in source order, so the field
        // already holds a new HashMap here. Moving the block above the declaration would be an
        // illegal forward reference and would not compile.
        codeMap.put(CodeSet21.CODE_01024, "");
        codeMap.put(CodeSet21.CODE_01025, "");
        codeMap.put(CodeSet21.CODE_01026, "");
        codeMap.put(CodeSet21.CODE_01028, "");
        codeMap.put(CodeSet21.CODE_01033, "");
        codeMap.put(CodeSet21.CODE_01034, "");
        codeMap.put(CodeSet21.CODE_01035, "");
        codeMap.put(CodeSet21.CODE_01038, "");
        codeMap.put(CodeSet21.CODE_01040, "");
        codeMap.put(CodeSet21.CODE_01041, "");
        codeMap.put(CodeSet21.CODE_01042, "");
        codeMap.put(CodeSet21.CODE_01043, "");
        codeMap.put(CodeSet21.CODE_01044, "");
        codeMap.put(CodeSet21.CODE_01045, "");
        codeMap.put(CodeSet21.CODE_01046, "");
        codeMap.put(CodeSet21.CODE_01005, "");
        codeMap.put(CodeSet21.CODE_01001, "");
        codeMap.put(CodeSet21.CODE_01002, "");
        codeMap.put(CodeSet21.CODE_01003, "");
        codeMap.put(CodeSet21.CODE_01004, "");
        codeMap.put(CodeSet21.CODE_01006, "");
        codeMap.put(CodeSet21.CODE_01011, "");
        codeMap.put(CodeSet21.CODE_01014, "");
        codeMap.put(CodeSet21.CODE_01015, "");
        codeMap.put(CodeSet21.CODE_01016, "");
        codeMap.put(CodeSet21.CODE_01017, "");
        codeMap.put(CodeSet21.CODE_01018, "");
        codeMap.put(CodeSet21.CODE_01019, "");
        codeMap.put(CodeSet21.CODE_01020, "");
        codeMap.put(CodeSet21.CODE_01021, "");
        codeMap.put(CodeSet21.CODE_01022, "");
        codeMap.put(CodeSet21.CODE_01023, "");

        // References to CodeSet20 constants compile to the literals themselves, so filling the map
        // does not load CodeSet20 or any other nested class.
        codeMap.put(CodeSet20.CODE_000116, "");
        codeMap.put(CodeSet20.CODE_000117, "");
        codeMap.put(CodeSet20.CODE_000118, "");
        codeMap.put(CodeSet20.CODE_000119, "");
        codeMap.put(CodeSet20.CODE_000120, "");
        codeMap.put(CodeSet20.CODE_000104, "");
        codeMap.put(CodeSet20.CODE_000105, "");
        codeMap.put(CodeSet20.CODE_000107, "");
        codeMap.put(CodeSet20.CODE_000106, "");
        codeMap.put(CodeSet20.CODE_000109, "");
        codeMap.put(CodeSet20.CODE_000110, "");
        codeMap.put(CodeSet20.CODE_0001082, "");
        codeMap.put(CodeSet20.CODE_0001011, "");
        codeMap.put(CodeSet20.CODE_0001041, "");
        codeMap.put(CodeSet20.CODE_000108, "");
        codeMap.put(CodeSet20.CODE_000101, "");
        codeMap.put(CodeSet20.CODE_000102, "");
        codeMap.put(CodeSet20.CODE_000103, "");
        codeMap.put(CodeSet20.CODE_0001081, "");
        codeMap.put(CodeSet20.CODE_000111, "");
        codeMap.put(CodeSet20.CODE_000112, "");
        codeMap.put(CodeSet20.CODE_000113, "");
        codeMap.put(CodeSet20.CODE_000114, "");
        codeMap.put(CodeSet20.CODE_000115, "");
        // The HashMap starts at its default capacity of 16 with load factor 0.75, so it resizes
        // when the 13th key arrives, to 32 buckets, and keeps doubling as puts continue. All of
        // this growth happens here during class initialization.
        codeMap.put(CodeSet19.CODE_0X7000009A, "");
        codeMap.put(CodeSet19.CODE_0X7000009F, "");
        codeMap.put(CodeSet19.CODE_05001, "");
        codeMap.put(CodeSet19.CODE_05002, "");
        codeMap.put(CodeSet19.CODE_0X700000B6, "");
        codeMap.put(CodeSet19.CODE_0X7000009B, "");
        codeMap.put(CodeSet19.CODE_0X7000009C, "");
        codeMap.put(CodeSet19.CODE_0X7000009D, "");
        codeMap.put(CodeSet19.CODE_0X7000009E, "");
        codeMap.put(CodeSet19.CODE_0X700000A0, "");
        codeMap.put(CodeSet19.CODE_0X700000A1, "");
        codeMap.put(CodeSet19.CODE_0X700000A2, "");
        codeMap.put(CodeSet19.CODE_0X700000A4, "");
        codeMap.put(CodeSet19.CODE_0X700000A6, "");
        codeMap.put(CodeSet19.CODE_0X700000B2, "");
        codeMap.put(CodeSet19.CODE_0X700000B3, "");
        // CodeSet18 is registered in an order that differs from its declarations; for example,
        // CODE_91201 to CODE_91022 appear earlier here than in the class. Checking that a constant
        // is registered therefore means matching names, not positions.
        codeMap.put(CodeSet18.CODE_01000, "");
        codeMap.put(CodeSet18.CODE_91042, "");
        codeMap.put(CodeSet18.CODE_01101, "");
        codeMap.put(CodeSet18.CODE_91043, "");
        codeMap.put(CodeSet18.CODE_91044, "");
        codeMap.put(CodeSet18.CODE_92000, "");
        codeMap.put(CodeSet18.CODE_91111, "");
        codeMap.put(CodeSet18.CODE_91120, "");
        codeMap.put(CodeSet18.CODE_90001, "");
        codeMap.put(CodeSet18.CODE_90003, "");
        codeMap.put(CodeSet18.CODE_90004, "");
        codeMap.put(CodeSet18.CODE_90005, "");
        codeMap.put(CodeSet18.CODE_91021, "");
        codeMap.put(CodeSet18.CODE_91045, "");
        codeMap.put(CodeSet18.CODE_91201, "");
        codeMap.put(CodeSet18.CODE_91203, "");
        codeMap.put(CodeSet18.CODE_91025, "");
        codeMap.put(CodeSet18.CODE_91018, "");
        codeMap.put(CodeSet18.CODE_91022, "");
        codeMap.put(CodeSet18.CODE_09008, "");
        codeMap.put(CodeSet18.CODE_0F003, "");
        codeMap.put(CodeSet18.CODE_001000, "");
        codeMap.put(CodeSet18.CODE_001001, "");
        codeMap.put(CodeSet18.CODE_001002, "");
        codeMap.put(CodeSet18.CODE_001003, "");
        codeMap.put(CodeSet18.CODE_001004, "");
        codeMap.put(CodeSet18.CODE_001005, "");
        codeMap.put(CodeSet18.CODE_001006, "");
        codeMap.put(CodeSet18.CODE_010006, "");
        codeMap.put(CodeSet18.CODE_020001, "");
        codeMap.put(CodeSet18.CODE_020002, "");
        codeMap.put(CodeSet18.CODE_020003, "");
        codeMap.put(CodeSet18.CODE_020004, "");
        codeMap.put(CodeSet18.CODE_020005, "");
        codeMap.put(CodeSet18.CODE_020006, "");
        codeMap.put(CodeSet18.CODE_020007, "");
        codeMap.put(CodeSet18.CODE_020008, "");
        codeMap.put(CodeSet18.CODE_020009, "");
        codeMap.put(CodeSet18.CODE_001007, "");
        codeMap.put(CodeSet18.CODE_91204, "");
        codeMap.put(CodeSet18.CODE_91205, "");
        // EVENT_EXPLORE is registered between CODE_91205 and CODE_91206 like any numbered code.
        // Its descriptive name gives it no special place or value in the map.
        codeMap.put(CodeSet18.EVENT_EXPLORE, "");
        codeMap.put(CodeSet18.CODE_91206, "");
        codeMap.put(CodeSet18.CODE_91001, "");
        codeMap.put(CodeSet18.CODE_91207, "");
        codeMap.put(CodeSet18.CODE_91002, "");
        codeMap.put(CodeSet18.CODE_91003, "");
        codeMap.put(CodeSet18.CODE_91004, "");
        codeMap.put(CodeSet18.CODE_91005, "");
        codeMap.put(CodeSet18.CODE_91006, "");
        codeMap.put(CodeSet18.CODE_31001, "");
        codeMap.put(CodeSet18.CODE_91007, "");
        codeMap.put(CodeSet18.CODE_91008, "");
        codeMap.put(CodeSet18.CODE_91009, "");
        codeMap.put(CodeSet18.CODE_91010, "");
        codeMap.put(CodeSet18.CODE_91011, "");
        codeMap.put(CodeSet18.CODE_001009, "");
        codeMap.put(CodeSet18.CODE_91012, "");
        codeMap.put(CodeSet18.CODE_91013, "");
        codeMap.put(CodeSet18.CODE_91014, "");
        codeMap.put(CodeSet18.CODE_0F000, "");
        codeMap.put(CodeSet18.CODE_0F001, "");
        codeMap.put(CodeSet18.CODE_22001, "");
        codeMap.put(CodeSet18.CODE_22002, "");
        codeMap.put(CodeSet18.CODE_22003, "");
        codeMap.put(CodeSet18.CODE_22004, "");
        codeMap.put(CodeSet18.CODE_0X10000000, "");
        codeMap.put(CodeSet18.CODE_4000F, "");
        codeMap.put(CodeSet18.CODE_0F002, "");
        codeMap.put(CodeSet18.CODE_91041, "");
        codeMap.put(CodeSet18.CODE_19890420, "");
        // If two sets ever declared the same value, the second put would only replace the stored
        // value and leave a single key. codeMap.size() would then be smaller than the number of
        // puts in this block.
        codeMap.put(CodeSet17.CODE_91036, "");
        codeMap.put(CodeSet17.CODE_91037, "");
        codeMap.put(CodeSet17.CODE_06002, "");
        codeMap.put(CodeSet17.CODE_06003, "");
        codeMap.put(CodeSet17.CODE_06004, "");
        codeMap.put(CodeSet17.CODE_06005, "");
        codeMap.put(CodeSet17.CODE_06006, "");
        codeMap.put(CodeSet17.CODE_06101, "");
        codeMap.put(CodeSet17.CODE_06102, "");
        codeMap.put(CodeSet17.CODE_91015, "");
        codeMap.put(CodeSet17.CODE_91016, "");
        codeMap.put(CodeSet16.CODE_00036, "");
        codeMap.put(CodeSet16.CODE_00037, "");
        codeMap.put(CodeSet15.CODE_0X1F000006, "");
        codeMap.put(CodeSet15.CODE_0X1F000007, "");
        codeMap.put(CodeSet15.CODE_80011, "");
        codeMap.put(CodeSet15.CODE_80001, "");
        codeMap.put(CodeSet15.CODE_80002, "");
        codeMap.put(CodeSet15.CODE_80020, "");
        codeMap.put(CodeSet15.CODE_80004, "");
        codeMap.put(CodeSet15.CODE_80021, "");
        codeMap.put(CodeSet15.CODE_80003, "");
        codeMap.put(CodeSet15.CODE_80022, "");
        codeMap.put(CodeSet15.CODE_80023, "");
        codeMap.put(CodeSet15.CODE_80024, "");
        codeMap.put(CodeSet15.CODE_80025, "");
        codeMap.put(CodeSet15.CODE_80026, "");
        codeMap.put(CodeSet15.CODE_80027, "");
        codeMap.put(CodeSet15.CODE_80028, "");
        codeMap.put(CodeSet15.CODE_80029, "");
        codeMap.put(CodeSet15.CODE_80030, "");
        codeMap.put(CodeSet15.CODE_80031, "");
        codeMap.put(CodeSet15.CODE_80005, "");
        codeMap.put(CodeSet15.CODE_80006, "");
        codeMap.put(CodeSet15.CODE_80007, "");
        codeMap.put(CodeSet15.CODE_80008, "");
        codeMap.put(CodeSet15.CODE_80009, "");
        codeMap.put(CodeSet15.CODE_80010, "");
        codeMap.put(CodeSet14.CODE_02006, "");
        codeMap.put(CodeSet14.CODE_02007, "");
        codeMap.put(CodeSet13.CODE_19025, "");
        codeMap.put(CodeSet13.CODE_19026, "");
        codeMap.put(CodeSet13.CODE_19027, "");
        codeMap.put(CodeSet13.CODE_19028, "");
        codeMap.put(CodeSet13.CODE_19029, "");
        codeMap.put(CodeSet13.CODE_19030, "");
        codeMap.put(CodeSet13.CODE_19001, "");
        codeMap.put(CodeSet13.CODE_19002, "");
        codeMap.put(CodeSet13.CODE_19003, "");
        codeMap.put(CodeSet13.CODE_19004, "");
        codeMap.put(CodeSet13.CODE_19005, "");
        codeMap.put(CodeSet13.CODE_19006, "");
        codeMap.put(CodeSet13.CODE_19007, "");
        codeMap.put(CodeSet13.CODE_19008, "");
        codeMap.put(CodeSet13.CODE_19009, "");
        codeMap.put(CodeSet13.CODE_19010, "");
        codeMap.put(CodeSet13.CODE_19011, "");
        codeMap.put(CodeSet13.CODE_19015, "");
        // Placed among the 190xx puts. As with EVENT_EXPLORE, the key is only its value, "19016".
        codeMap.put(CodeSet13.EVENT_LOGIN_SUCCESS, "");
        codeMap.put(CodeSet13.CODE_19017, "");
        codeMap.put(CodeSet13.CODE_19018, "");
        codeMap.put(CodeSet13.CODE_91017, "");
        codeMap.put(CodeSet13.CODE_19023, "");
        codeMap.put(CodeSet13.CODE_19021, "");
        codeMap.put(CodeSet13.CODE_19022, "");
        codeMap.put(CodeSet13.CODE_19024, "");
        codeMap.put(CodeSet13.CODE_19019, "");
        codeMap.put(CodeSet13.CODE_19020, "");
        codeMap.put(CodeSet12.CODE_08007, "");
        codeMap.put(CodeSet12.CODE_040002, "");
        codeMap.put(CodeSet12.CODE_040000, "");
        codeMap.put(CodeSet12.CODE_040001, "");
        codeMap.put(CodeSet12.CODE_040003, "");
        codeMap.put(CodeSet12.CODE_040004, "");
        codeMap.put(CodeSet12.CODE_040005, "");
        codeMap.put(CodeSet12.CODE_08100, "");
        codeMap.put(CodeSet12.CODE_08101, "");
        codeMap.put(CodeSet11.CODE_010000, "");
        codeMap.put(CodeSet11.CODE_010002, "");
        codeMap.put(CodeSet11.CODE_010005, "");
        codeMap.put(CodeSet11.CODE_010001, "");
        codeMap.put(CodeSet11.CODE_010003, "");
        codeMap.put(CodeSet11.CODE_010004, "");
        codeMap.put(CodeSet11.CODE_010010, "");
        codeMap.put(CodeSet11.CODE_010011, "");
        codeMap.put(CodeSet11.CODE_010012, "");
        codeMap.put(CodeSet11.CODE_010013, "");
        codeMap.put(CodeSet11.CODE_010014, "");
        codeMap.put(CodeSet11.CODE_010015, "");
        // The CodeSet10 puts follow its declarations line for line, both widths included, so
        // "04006" and "040006" each get their own entry.
        codeMap.put(CodeSet10.CODE_04004, "");
        codeMap.put(CodeSet10.CODE_04005, "");
        codeMap.put(CodeSet10.CODE_04006, "");
        codeMap.put(CodeSet10.CODE_04007, "");
        codeMap.put(CodeSet10.CODE_04008, "");
        codeMap.put(CodeSet10.CODE_04009, "");
        codeMap.put(CodeSet10.CODE_04010, "");
        codeMap.put(CodeSet10.CODE_04011, "");
        codeMap.put(CodeSet10.CODE_04012, "");
        codeMap.put(CodeSet10.CODE_04013, "");
        codeMap.put(CodeSet10.CODE_04015, "");
        codeMap.put(CodeSet10.CODE_04016, "");
        codeMap.put(CodeSet10.CODE_04017, "");
        codeMap.put(CodeSet10.CODE_04018, "");
        codeMap.put(CodeSet10.CODE_04020, "");
        codeMap.put(CodeSet10.CODE_04021, "");
        codeMap.put(CodeSet10.CODE_04022, "");
        codeMap.put(CodeSet10.CODE_040006, "");
        codeMap.put(CodeSet10.CODE_040007, "");
        codeMap.put(CodeSet10.CODE_040009, "");
        codeMap.put(CodeSet10.CODE_040010, "");
        codeMap.put(CodeSet10.CODE_040011, "");
        codeMap.put(CodeSet10.CODE_040012, "");
        codeMap.put(CodeSet10.CODE_040013, "");
        codeMap.put(CodeSet10.CODE_040014, "");
        codeMap.put(CodeSet10.CODE_040015, "");
        codeMap.put(CodeSet10.CODE_04023, "");
        codeMap.put(CodeSet10.CODE_04024, "");
        codeMap.put(CodeSet10.CODE_04025, "");
        codeMap.put(CodeSet10.CODE_04026, "");
        codeMap.put(CodeSet10.CODE_04027, "");
        codeMap.put(CodeSet10.CODE_04028, "");
        codeMap.put(CodeSet10.CODE_04029, "");
        codeMap.put(CodeSet10.CODE_04030, "");
        codeMap.put(CodeSet10.CODE_04031, "");
        codeMap.put(CodeSet9.CODE_13001, "");
        codeMap.put(CodeSet9.CODE_13002, "");
        // CodeSet8's "040008" is registered here, apart from the other 0400xx keys above. The
        // position of a put has no effect on lookups.
        codeMap.put(CodeSet8.CODE_16001, "");
        codeMap.put(CodeSet8.CODE_040008, "");
        codeMap.put(CodeSet8.CODE_91023, "");
        codeMap.put(CodeSet8.CODE_91024, "");
        codeMap.put(CodeSet8.CODE_91033, "");
        codeMap.put(CodeSet7.CODE_18001, "");
        codeMap.put(CodeSet7.CODE_18002, "");
        codeMap.put(CodeSet7.CODE_18003, "");
        codeMap.put(CodeSet7.CODE_18004, "");
        codeMap.put(CodeSet6.CODE_21004, "");
        codeMap.put(CodeSet6.CODE_21005, "");
        codeMap.put(CodeSet6.CODE_21001, "");
        codeMap.put(CodeSet6.CODE_21002, "");
        codeMap.put(CodeSet6.CODE_21003, "");
        codeMap.put(CodeSet5.CODE_20011, "");
        codeMap.put(CodeSet5.CODE_20012, "");
        codeMap.put(CodeSet5.CODE_20013, "");
        codeMap.put(CodeSet5.CODE_20014, "");
        codeMap.put(CodeSet4.CODE_30001, "");
        codeMap.put(CodeSet4.CODE_30002, "");
        codeMap.put(CodeSet3.CODE_07015, "");
        codeMap.put(CodeSet3.CODE_07014, "");
        codeMap.put(CodeSet2.CODE_14022, "");
        codeMap.put(CodeSet2.CODE_14021, "");
        codeMap.put(CodeSet2.CODE_14023, "");
        codeMap.put(CodeSet2.CODE_14024, "");
        // The last put of the initializer. codeMap is public and mutable, so other code can add or
        // remove entries after this block runs, and the key set seen later may then differ from
        // what is registered here. No null key is put, so codeMap.containsKey(null) returns false.
        codeMap.put(CodeSet1.CODE_91032, "");
    }

}
