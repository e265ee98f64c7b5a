/*
 * Small static string helpers: unquote strips one matching pair of quotes, containsToken tests for
 * an exact token match, and wrapText breaks text into lines at spaces. The main method also walks
 * a netlist-style line, rewriting whitespace-separated lists inside parentheses into
 * comma-separated ones.
 */
package com.zaldavio.spicelink;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String parsing
 */
public class StringParser {
    /**
     * Trims first, then removes one enclosing pair of double quotes, single quotes or backticks.
     * The Math.max keeps a lone quote such as "'" from giving substring(1,0); it returns ""
     * instead.
     */
    public static String unquote(String s) {
        s = s.trim();
        if ((s.startsWith("\"") && s.endsWith("\"")) ||
            (s.startsWith("'") && s.endsWith("'")) ||
            (s.startsWith("`") && s.endsWith("`"))) {
            return s.substring(1, Math.max(1, s.length()-1));
        } else {
            return s;
        }
    }

    /**
     * Each character of delimiter separates tokens and the match must be exact, so "hello|there"
     * contains "hello" but does not contain "hell".
     */
    private static boolean containsToken(String s, String s2, String delimiter) {
        boolean found = false;
        StringTokenizer tokenizer = new StringTokenizer(s, delimiter);
        while (tokenizer.hasMoreTokens()) {
            if (s2.equals(tokenizer.nextToken())) {
                found = true;
                break;
            }
        }
        return found;
    }

        // Wrap a long text line.
    private static String[] wrapText(String text, int width) {
        if (text.length() <= 20) {
            return new String[] {text};
        }
        char[] chars = text.toCharArray();
        Vector vv = new Vector();
        StringBuffer line = new StringBuffer();
        StringBuffer word = new StringBuffer();
        // A word runs up to and including its space; a line is emitted when adding the next word
        // would pass 20 characters. The demo text gives "this is a long line " (exactly 20,
        // trailing space kept) as its first line.
        for (int i=0; i<chars.length; i++) {
            word.append(chars[i]);
            if (chars[i] == ' ') {
                    if ((line.length() + word.length()) > 20) {
                        vv.add(line.toString());
                        line.delete(0, line.length());
                    }
                    line.append(word);
                    word.delete(0, word.length());
            }
        }
        // The last word has no trailing space, so it is placed after the loop under the same
        // limit.
        if (word.length() > 0) {
            if ((line.length() + word.length()) > 20) {
                vv.add(line.toString());
                line.delete(0, line.length());
            }
            line.append(word);
        }
        if (line.length() > 0) {
            vv.add(line.toString());
        }
        String[] lines = new String[vv.size()];
        int ii=0;
        for (Enumeration e = vv.elements(); e.hasMoreElements(); ) {
            lines[ii++] = (String)e.nextElement();
        }
        return lines;
    }

    public static void main(String[] args) {
        String s = "NETWORK Ta1 TYPE = TLINE Z0 = 52 Z0_PERMISSION=HIDDEN TD = 2n TD_RANGE = (0, 5n)";
        String t = "NETWORK Ta1 TYPE = TLINE Z0 = 52 Z0_PERMISSION=HIDDEN TD = 2n TD_RANGE = (0, 5n)";

        String x = t; //default
        boolean isParenthesesMatched=false;
        int parLeftIndex=-1;
        Vector parLocations = new Vector();

        for(int i=0; i<x.length(); i++) {
            char c=x.charAt(i);
            // Remembers only the latest '(' and pairs it with each following ')'.
            if (c=='(') {parLeftIndex=i; isParenthesesMatched=true;}
            if ((c==')')&&(isParenthesesMatched)) {
                int parRightIndex=i;
                if (parRightIndex>parLeftIndex) {
                    parLocations.addElement(new Integer(parLeftIndex));
                    parLocations.addElement(new Integer(parRightIndex));
                }
            }
        }
        if (parLocations.size()!=0) {
            int lastParRightIndex=0;
            String y="";
            for(int i=0; i<parLocations.size()/2; i++) {
                int parL = ((Integer)parLocations.elementAt(i*2)).intValue();
                int parR = ((Integer)parLocations.elementAt(i*2+1)).intValue();
                // Copies text from the previous ')' up to and including this '('; starting at
                // lastParRightIndex keeps that ')' in the output.
                if (parL>=lastParRightIndex) y = y+x.substring(lastParRightIndex, parL+1);
                String paraString = x.substring(parL+1, parR);
                // Lists that already contain a comma stay as they are: "(1n 2n)" becomes
                // "(1n,2n)", while the demo's "(0, 5n)" is unchanged.
                if (paraString.indexOf(",")<0) {
                    Pattern pattern = Pattern.compile("\\s+");
                    Matcher matcher = pattern.matcher(paraString);
                    paraString = matcher.replaceAll(",");
                } 
                y = y+paraString;
                lastParRightIndex = parR;
            }
            y = y+x.substring(lastParRightIndex);
            x=y;
        }
        System.out.println("OLD: "+s);
        System.out.println("NEW: "+x);
        String s0 = "this is a long line of text that needs to be wrapped";
        String[] lines = StringParser.wrapText(s0, 20);
        for (int i=0; i<lines.length; i++) {
            System.out.println(lines[i]);
        }

        String target = "hello|there";
        String find = "hello";
        System.out.println(target + " contains "+find+"? "+StringParser.containsToken(target, find, "|"));
        target = "hello";
        find = "hello";
        System.out.println(target + " contains "+find+"? "+StringParser.containsToken(target, find, "|"));
    }
}
