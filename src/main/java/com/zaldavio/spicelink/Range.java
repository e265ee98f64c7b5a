/*
 * Holds the allowed range of a parameter, either as a numeric low-high pair stored as EngNumber
 * values or as a list of unquoted names. The valid flag gates the accessors: getLow and getHigh
 * hand back the unset-bound sentinel when it is false, and toString prints "()". merge combines
 * two ranges of the same kind into a new one. The copy constructor duplicates a range so its name
 * array is not shared.
 */
package com.zaldavio.spicelink;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Defines the range of values of a parameter.
 */
public class Range {
    /**
     * Every private constructor sets this true; the copy constructor takes the source's flag, or
     * false for a null source.
     */
    private boolean valid=false;
    private boolean numeric = true;
    // -168352.497 marks an unset bound
    private EngNumber low = new EngNumber(-168352.497);
    private EngNumber high = new EngNumber(-168352.497); 
    /**
     * Filled only for non-numeric ranges; numeric ranges leave it null.
     */
    private String[] values;

    public Range() {
        valid = false;
    }

    private Range(String s1, String s2) {
        numeric = true;
        try {
            low = new EngNumber(s1);
            high = new EngNumber(s2);
        } catch (Exception e) {}
        valid = true;
    }
        

    private Range(double d1, double d2) {
        numeric = true;
        low = new EngNumber(d1);
        high = new EngNumber(d2);
        valid = true;
    }

    private Range(String [] s) {
        // The first character of the first entry decides the kind: "1n" makes a numeric range,
        // "LINEAR" a list of names. A numeric array needs two entries; with one, both bounds stay
        // at the sentinel while valid is still set.
        if (Character.isDigit(s[0].charAt(0))) {
            numeric = true;
            if (s.length >= 2) {
                try {
                    low = new EngNumber(s[0]);
                    high = new EngNumber(s[1]);
                } catch (Exception e) {}
            }
        } else {
            numeric = false;
            // A single entry is split on commas when it has any, else on whitespace, so "'a','b'"
            // and "a b" both give two names.
            if (s.length == 1) {
                StringTokenizer st;
                if (s[0].indexOf(",") >= 0) {
                    st = new StringTokenizer(s[0], ",");
                } else {
                    st = new StringTokenizer(s[0]);
                }
                int i = 0;
                values = new String[st.countTokens()];
                while (st.hasMoreTokens()) {
                    values[i++] = StringParser.unquote(st.nextToken());
                }
            } else {
                values = new String[s.length];
                for (int i=0; i<s.length; i++) values[i] = StringParser.unquote(s[i]);
            }
        }
        valid = true;
    }

    public Range(Range r) {
        if (r == null) {
            valid = false;
            return;
        }
        if (!r.numeric) {
            numeric = false;
            // getValues sorts the source's array in place; the element-by-element copy means later
            // sorting of either range does not reorder the other.
            String [] rvalues = r.getValues();
            values = new String[rvalues.length];
            for (int i=0; i<rvalues.length; i++) values[i] = rvalues[i];
        } else {
            numeric = true;
            // For an invalid source these are sentinel copies, since getLow and getHigh ignore the
            // stored bounds then.
            low = new EngNumber(r.getLow());
            high = new EngNumber(r.getHigh());
        }
        valid = r.valid;
    }

    private EngNumber getHigh() {
        if (valid) return high;
        else return new EngNumber(-168352.497);
    }

    private EngNumber getLow() {
        if (valid) return low;
        else return new EngNumber(-168352.497);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (valid) {
            if (!numeric) {
                // Sorts the values array in place, so printing changes the stored order.
                java.util.Arrays.sort(values);
                buf.append("(");
                for (int i=0; i<values.length; i++) {
                    buf.append("'"+values[i]+"'");
                    if (i<values.length-1) buf.append(",");
                }
                buf.append(")");
            } else {
                buf.append("("+low.value+","+high.value+")");
            }
        } else {
            buf.append("()");
        }
        return buf.toString();
    }

    private String[] getValues() {
        java.util.Arrays.sort(values);
        return values;
    }

    /**
     * Numeric ranges merge to the smallest low and largest high, e.g. (1n,2u) with (1e-3,100)
     * gives (1e-9,100). Name lists merge to their set union, so LINEAR appears once. Mixed kinds
     * print a message and return an invalid Range that prints as "()".
     */
    private Range merge(Range r) {
        if (this.numeric != r.numeric) {
            System.out.println("Two imcompatible Range objects cannot be merged.");
            return new Range();
        } else if (this.numeric) {
            return (new Range(Math.min(this.getLow().value, r.getLow().value), Math.max(this.getHigh().value, r.getHigh().value)));
        } else {
            java.util.HashSet hs = new java.util.HashSet(); 
            String []rvalues = r.getValues();
            for (int i=0; i<rvalues.length; i++) {
                hs.add(rvalues[i]);
            }
            for (int i=0; i<values.length; i++) {
                hs.add(values[i]);
            }
            String[] newArrayValues = new String[hs.size()];
            int i = 0;
            Iterator it = hs.iterator();
            while (it.hasNext()) {
                newArrayValues[i++] = (String)it.next();
            }
            return new Range(newArrayValues);
        }
    }

    public static void main(String[] args) {
        System.out.println("Testing class Range:");
        Range  r1 = new Range("1n", "2u");
        Range  r2 = new Range(1.0e-3, 1.0e2);
        System.out.println("r1: "+r1.getLow().value+", "+r1.getHigh().value);
        System.out.println("r2: "+r2.getLow().value+", "+r2.getHigh().value);
        System.out.println("r1 and r2 are merged into: "+r1.merge(r2).toString());
        String[] s1 = {"LINEAR", "PARABOLIC","BINOMIAL"};
        String[] s2 = {"LINEAR", "EXPONENTIAL","SINUSOIDAL"};
        Range  r3 = new Range(s1);
        Range  r4 = new Range(s2);
        System.out.println("r3: "+r3.toString());
        System.out.println("r4: "+r4.toString());
        System.out.println("r3 and r4 are merged into "+r3.merge(r4).toString());
        System.out.println("Attempt to merge r1 and r3: "+r1.merge(r3).toString());
    }
            
}
