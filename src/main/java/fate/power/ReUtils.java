/*
 * Classifies stem and branch strings from ConstantData and derives the relation (ShiShengType)
 * between two of them. A string's element comes from which element array contains it, and its
 * polarity from the parity of its index in DI_ZI or TIAN_GAN. Two tables then map an element pair
 * to a relation: one ignores polarity and yields five grouped types, the other uses polarity and
 * yields ten split types. The remaining methods run those tables in reverse by trying every
 * candidate element or string in order and returning the first match. The only state is the static
 * ConstantData arrays, which these methods only read.
 */
package fate.power;

import predictor.utilies.ConstantData;

public class ReUtils {

    /**
     * Linear membership test against ConstantData.TIAN_GAN using equals; any string not in the
     * array yields false.
     */
    public static boolean IsTianGan(String x) {
        for (int i = 0; i < ConstantData.TIAN_GAN.length; i++) {
            if (ConstantData.TIAN_GAN[i].equals(x)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same membership test as IsTianGan, against ConstantData.DI_ZI.
     */
    public static boolean IsDizi(String x) {
        for (int i = 0; i < ConstantData.DI_ZI.length; i++) {
            if (ConstantData.DI_ZI[i].equals(x)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polarity comes from position: an entry at an even index (0, 2, 4...) counts as positive, one
     * at an odd index as negative. DI_ZI is searched first, so a string present in both arrays
     * takes its DI_ZI index. A string in neither array returns false, the same as a negative one.
     */
    public static boolean IsPositive(String x) {
        if (IsDizi(x)) {
            for (int i = 0; i < ConstantData.DI_ZI.length; i++) {
                if (ConstantData.DI_ZI[i].equals(x)) {
                    return i % 2 == 0;
                }
            }
        } else {
            for (int i = 0; i < ConstantData.TIAN_GAN.length; i++) {
                if (ConstantData.TIAN_GAN[i].equals(x)) {
                    return i % 2 == 0;
                }
            }
        }
        return false;
    }

    /**
     * Resolves the element by checking the WOOD, WATER, EARTH, FIRE and GOLDEN arrays in that
     * order; the first array containing x wins, so the order matters only if a string is listed in
     * more than one array.
     */
    public static ElementType GetElementType(String x) {

        for (int i = 0; i < ConstantData.WOOD.length; i++) {
            if (ConstantData.WOOD[i].equals(x)) {
                return ElementType.WOOD;
            }
        }

        for (int i = 0; i < ConstantData.WATER.length; i++) {
            if (ConstantData.WATER[i].equals(x)) {
                return ElementType.WATER;
            }
        }

        for (int i = 0; i < ConstantData.EARTH.length; i++) {
            if (ConstantData.EARTH[i].equals(x)) {
                return ElementType.EARTH;
            }
        }

        for (int i = 0; i < ConstantData.FIRE.length; i++) {
            if (ConstantData.FIRE[i].equals(x)) {
                return ElementType.FIRE;
            }
        }

        for (int i = 0; i < ConstantData.GOLDEN.length; i++) {
            if (ConstantData.GOLDEN[i].equals(x)) {
                return ElementType.GOLDEN;
            }
        }
        // Unmatched input falls back to GOLDEN, so callers cannot tell an unknown string from a
        // GOLDEN one.
        return ElementType.GOLDEN;
    }

    /**
     * Char overload: converts both characters to one-character strings and uses the polarity-aware
     * GetShiSheng(String, String).
     */
    public static ShiShengType GetShiSheng(char day, char x) {
        return GetShiSheng(String.valueOf(day), String.valueOf(x));
    }

    /**
     * Inverse of the polarity-aware table: tries each element in EARTH, FIRE, GOLDEN, WATER, WOOD
     * order against four polarity combinations and returns the first element whose relation from
     * e1 equals shiSheng. Only the ten split types can ever match; a grouped type such as
     * CAI_XING, or ShanXing, falls through to WATER.
     */
    public static ElementType GetElementTypeByShiSheng(ElementType e1, ShiShengType shiSheng) {
        ElementType[] elements = new ElementType[]{ElementType.EARTH, ElementType.FIRE, ElementType.GOLDEN, ElementType.WATER,
                ElementType.WOOD};
        for (int i = 0; i < elements.length; i++) {
            // Only whether the two flags agree affects the table. E.g. with e1 = WOOD and shiSheng
            // = ZHENG_CAI, EARTH is tried first: (true, true) gives PIAN_CAI, then (true, false)
            // gives ZHENG_CAI, so EARTH is returned.
            if (GetShiSheng(e1, elements[i], true, true) == shiSheng) {
                return elements[i];
            }
            if (GetShiSheng(e1, elements[i], true, false) == shiSheng) {
                return elements[i];
            }
            if (GetShiSheng(e1, elements[i], false, true) == shiSheng) {
                return elements[i];
            }
            if (GetShiSheng(e1, elements[i], false, false) == shiSheng) {
                return elements[i];
            }
        }

        // Fallback when nothing matched; WATER is also a genuine answer for some inputs, so the
        // result alone does not reveal a miss.
        return ElementType.WATER;
    }

    /**
     * Resolves x to its element, with unknown strings becoming GOLDEN, and delegates to the
     * element overload.
     */
    public static ElementType GetElementTypeByShiSheng(String x, ShiShengType shiSheng) {
        ElementType e1 = GetElementType(x);
        return GetElementTypeByShiSheng(e1, shiSheng);
    }

    /**
     * isSimple selects the table: false uses element and polarity and yields a split type, true
     * uses elements only and yields one of the five grouped types.
     */
    public static ShiShengType GetShiSheng(String day, String x, boolean isSimple) {
        if (!isSimple) {
            return GetShiSheng(day, x);
        }
        ElementType e1 = GetElementType(day);
        ElementType e2 = GetElementType(x);
        return GetShiSheng(e1, e2);
    }

    /**
     * Inverse of the grouped table: for a given e, each grouped type is produced by exactly one
     * element, so the answer is unique for BI_JIE, CAI_XING, SHI_SHANG, GUAN_SHA and YIN_XING. Any
     * other type, such as a split type, returns null.
     */
    public static ElementType GetElementTypeBySimpleShiSheng(ElementType e, ShiShengType t) {
        ElementType[] elements = new ElementType[]{ElementType.EARTH, ElementType.FIRE, ElementType.GOLDEN, ElementType.WATER,
                ElementType.WOOD};
        for (int i = 0; i < elements.length; i++) {
            if (GetShiSheng(e, elements[i]) == t) {
                return elements[i];
            }
        }
        return null;
    }

    /**
     * Grouped relation of e2 as seen from e1, ignoring polarity. Each row assigns all five grouped
     * types once. E.g. GOLDEN→WATER and WATER→WOOD both give SHI_SHANG, while WOOD→EARTH gives
     * CAI_XING but EARTH→WOOD gives GUAN_SHA, so the table is not symmetric.
     */
    public static ShiShengType GetShiSheng(ElementType e1, ElementType e2) {

        if (e1 == ElementType.GOLDEN) {
            if (e2 == ElementType.GOLDEN) {
                return ShiShengType.BI_JIE;
            } else if (e2 == ElementType.WOOD) {
                return ShiShengType.CAI_XING;
            } else if (e2 == ElementType.WATER) {
                return ShiShengType.SHI_SHANG;
            } else if (e2 == ElementType.FIRE) {
                return ShiShengType.GUAN_SHA;
            } else if (e2 == ElementType.EARTH) {
                return ShiShengType.YIN_XING;
            }
        } else if (e1 == ElementType.WOOD) {
            if (e2 == ElementType.GOLDEN) {
                return ShiShengType.GUAN_SHA;
            } else if (e2 == ElementType.WOOD) {
                return ShiShengType.BI_JIE;
            } else if (e2 == ElementType.WATER) {
                return ShiShengType.YIN_XING;
            } else if (e2 == ElementType.FIRE) {
                return ShiShengType.SHI_SHANG;
            } else if (e2 == ElementType.EARTH) {
                return ShiShengType.CAI_XING;
            }
        } else if (e1 == ElementType.WATER) {
            if (e2 == ElementType.GOLDEN) {
                return ShiShengType.YIN_XING;
            } else if (e2 == ElementType.WOOD) {
                return ShiShengType.SHI_SHANG;
            } else if (e2 == ElementType.WATER) {
                return ShiShengType.BI_JIE;
            } else if (e2 == ElementType.FIRE) {
                return ShiShengType.CAI_XING;
            } else if (e2 == ElementType.EARTH) {
                return ShiShengType.GUAN_SHA;
            }
        } else if (e1 == ElementType.FIRE) {
            if (e2 == ElementType.GOLDEN) {
                return ShiShengType.CAI_XING;
            } else if (e2 == ElementType.WOOD) {
                return ShiShengType.YIN_XING;
            } else if (e2 == ElementType.WATER) {
                return ShiShengType.GUAN_SHA;
            } else if (e2 == ElementType.FIRE) {
                return ShiShengType.BI_JIE;
            } else if (e2 == ElementType.EARTH) {
                return ShiShengType.SHI_SHANG;
            }
        } else if (e1 == ElementType.EARTH) {
            if (e2 == ElementType.GOLDEN) {
                return ShiShengType.SHI_SHANG;
            } else if (e2 == ElementType.WOOD) {
                return ShiShengType.GUAN_SHA;
            } else if (e2 == ElementType.WATER) {
                return ShiShengType.CAI_XING;
            } else if (e2 == ElementType.FIRE) {
                return ShiShengType.YIN_XING;
            } else if (e2 == ElementType.EARTH) {
                return ShiShengType.BI_JIE;
            }
        }
        // Reached only when e1 or e2 is not one of the five elements, e.g. null.
        return ShiShengType.BI_JIE;
    }

    /***
     * Same polarity yields the "pian" relations, opposite polarity the "zheng" ones.
     */
    public static ShiShengType GetShiSheng(ElementType e1, ElementType e2, boolean isPosivtive1, boolean isPosivtive2) {
        // Each grouped cell of the element-only table splits in two here, same polarity first:
        // BI_JIE becomes BI_JIAN or JIE_CAI, CAI_XING becomes PIAN_CAI or ZHENG_CAI, SHI_SHANG
        // becomes SHI_SHEN or SHANG_GUAN, GUAN_SHA becomes PIAN_GUAN or ZHENG_GUAN, and YIN_XING
        // becomes PIAN_YIN or ZHENG_YIN.
        boolean isSame = isPosivtive1 == isPosivtive2 ? true : false;

        if (e1 == ElementType.GOLDEN) {
            if (isSame) {
                if (e2 == ElementType.GOLDEN) {
                    return ShiShengType.BI_JIAN;
                } else if (e2 == ElementType.WOOD) {
                    return ShiShengType.PIAN_CAI;
                } else if (e2 == ElementType.WATER) {
                    return ShiShengType.SHI_SHEN;
                } else if (e2 == ElementType.FIRE) {
                    return ShiShengType.PIAN_GUAN;
                } else if (e2 == ElementType.EARTH) {
                    return ShiShengType.PIAN_YIN;
                }
            } else {
                if (e2 == ElementType.GOLDEN) {
                    return ShiShengType.JIE_CAI;
                } else if (e2 == ElementType.WOOD) {
                    return ShiShengType.ZHENG_CAI;
                } else if (e2 == ElementType.WATER) {
                    return ShiShengType.SHANG_GUAN;
                } else if (e2 == ElementType.FIRE) {
                    return ShiShengType.ZHENG_GUAN;
                } else if (e2 == ElementType.EARTH) {
                    return ShiShengType.ZHENG_YIN;
                }
            }
        } else if (e1 == ElementType.WOOD) {
            if (isSame) {
                if (e2 == ElementType.GOLDEN) {
                    return ShiShengType.PIAN_GUAN;
                } else if (e2 == ElementType.WOOD) {
                    return ShiShengType.BI_JIAN;
                } else if (e2 == ElementType.WATER) {
                    return ShiShengType.PIAN_YIN;
                } else if (e2 == ElementType.FIRE) {
                    return ShiShengType.SHI_SHEN;
                } else if (e2 == ElementType.EARTH) {
                    return ShiShengType.PIAN_CAI;
                }
            } else {
                if (e2 == ElementType.GOLDEN) {
                    return ShiShengType.ZHENG_GUAN;
                } else if (e2 == ElementType.WOOD) {
                    return ShiShengType.JIE_CAI;
                } else if (e2 == ElementType.WATER) {
                    return ShiShengType.ZHENG_YIN;
                } else if (e2 == ElementType.FIRE) {
                    return ShiShengType.SHANG_GUAN;
                } else if (e2 == ElementType.EARTH) {
                    return ShiShengType.ZHENG_CAI;
                }
            }
        } else if (e1 == ElementType.WATER) {
            if (isSame) {
                if (e2 == ElementType.GOLDEN) {
                    return ShiShengType.PIAN_YIN;
                } else if (e2 == ElementType.WOOD) {
                    return ShiShengType.SHI_SHEN;
                } else if (e2 == ElementType.WATER) {
                    return ShiShengType.BI_JIAN;
                } else if (e2 == ElementType.FIRE) {
                    return ShiShengType.PIAN_CAI;
                } else if (e2 == ElementType.EARTH) {
                    return ShiShengType.PIAN_GUAN;
                }
            } else {
                if (e2 == ElementType.GOLDEN) {
                    return ShiShengType.ZHENG_YIN;
                } else if (e2 == ElementType.WOOD) {
                    return ShiShengType.SHANG_GUAN;
                } else if (e2 == ElementType.WATER) {
                    return ShiShengType.JIE_CAI;
                } else if (e2 == ElementType.FIRE) {
                    return ShiShengType.ZHENG_CAI;
                } else if (e2 == ElementType.EARTH) {
                    return ShiShengType.ZHENG_GUAN;
                }
            }
        } else if (e1 == ElementType.FIRE) {
            if (isSame) {
                if (e2 == ElementType.GOLDEN) {
                    return ShiShengType.PIAN_CAI;
                } else if (e2 == ElementType.WOOD) {
                    return ShiShengType.PIAN_YIN;
                } else if (e2 == ElementType.WATER) {
                    return ShiShengType.PIAN_GUAN;
                } else if (e2 == ElementType.FIRE) {
                    return ShiShengType.BI_JIAN;
                } else if (e2 == ElementType.EARTH) {
                    return ShiShengType.SHI_SHEN;
                }
            } else {
                if (e2 == ElementType.GOLDEN) {
                    return ShiShengType.ZHENG_CAI;
                } else if (e2 == ElementType.WOOD) {
                    return ShiShengType.ZHENG_YIN;
                } else if (e2 == ElementType.WATER) {
                    return ShiShengType.ZHENG_GUAN;
                } else if (e2 == ElementType.FIRE) {
                    return ShiShengType.JIE_CAI;
                } else if (e2 == ElementType.EARTH) {
                    return ShiShengType.SHANG_GUAN;
                }
            }
        } else if (e1 == ElementType.EARTH) {
            if (isSame) {
                if (e2 == ElementType.GOLDEN) {
                    return ShiShengType.SHI_SHEN;
                } else if (e2 == ElementType.WOOD) {
                    return ShiShengType.PIAN_GUAN;
                } else if (e2 == ElementType.WATER) {
                    return ShiShengType.PIAN_CAI;
                } else if (e2 == ElementType.FIRE) {
                    return ShiShengType.PIAN_YIN;
                } else if (e2 == ElementType.EARTH) {
                    return ShiShengType.BI_JIAN;
                }
            } else {
                if (e2 == ElementType.GOLDEN) {
                    return ShiShengType.SHANG_GUAN;
                } else if (e2 == ElementType.WOOD) {
                    return ShiShengType.ZHENG_GUAN;
                } else if (e2 == ElementType.WATER) {
                    return ShiShengType.ZHENG_CAI;
                } else if (e2 == ElementType.FIRE) {
                    return ShiShengType.ZHENG_YIN;
                } else if (e2 == ElementType.EARTH) {
                    return ShiShengType.JIE_CAI;
                }
            }
        }
        // Fallback for an element outside the five, mirroring the BI_JIE fallback of the grouped
        // table.
        return ShiShengType.BI_JIAN;
    }

    /**
     * Polarity-aware relation of x as seen from day, with element from array membership and
     * polarity from index parity. E.g. if day sits at an even index and x at an odd one and both
     * are in WOOD, the flags differ and WOOD/WOOD gives JIE_CAI.
     */
    public static ShiShengType GetShiSheng(String day, String x) {
        ElementType e1 = ReUtils.GetElementType(day);
        ElementType e2 = ReUtils.GetElementType(x);
        boolean isPosivtive1 = ReUtils.IsPositive(day);
        boolean isPosivtive2 = ReUtils.IsPositive(x);
        return GetShiSheng(e1, e2, isPosivtive1, isPosivtive2);
    }

    /**
     * Finds the first string of the same kind as x whose polarity-aware relation from x equals
     * type, scanning in array order. That kind is stem if x is a stem and branch otherwise,
     * including when x is unknown. Returns null if nothing matches, as for every grouped type and
     * for ShanXing, since this table never returns them.
     */
    public static String GetTianGanDiZhi(String x, ShiShengType type) {
        String[] candidates = null;
        if (IsTianGan(x)) {
            candidates = ConstantData.TIAN_GAN;
        } else {
            candidates = ConstantData.DI_ZI;
        }
        for (int i = 0; i < candidates.length; i++) {
            if (GetShiSheng(x, candidates[i]) == type) {
                return candidates[i];
            }
        }
        return null;
    }
}
