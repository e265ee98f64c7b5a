/*
 * Models a two-terminal inductance parsed from a netlist line such as "La n1 n2 1n" and turns it
 * into an S-parameter block at a given frequency. Each constructed instance registers itself by
 * name in a static table. M's constructor reads that table through findByName to resolve the
 * inductors it couples, so inductors must be built before the M lines that name them. sParameters
 * re-reads the stored value on every call, and printSParameters and scanNodes format the result
 * and the netlist form.
 */
package com.zaldavio.spicelink;

import com.zaldavio.dsp.Complex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class L extends ComponentModel implements SParameterModel {
    /**
     * Keyed by instance name; a later inductor with the same name replaces the earlier entry, and
     * an unknown name gives null from findByName.
     */
    private static Hashtable instances = new Hashtable(); //this is static; shared by all instances.
    public static L findByName(String instName) {return (L)instances.get(instName);}


    /**
     * Expects at least four whitespace-separated tokens (name, two nodes, value); fewer makes
     * nextToken throw NoSuchElementException.
     */
    public L(String instancePara) { //Ll na nb L=1n
	    StringTokenizer token = new StringTokenizer(instancePara);
        name = token.nextToken(); //get instance name
	    nodeNames = new String[2];
        nodeNames[0] = token.nextToken(); //get node 0
	    nodeNames[1] = token.nextToken(); //get node 1
	    values = new ComponentValue[1];
	    String valueDecl = token.nextToken(); //value decl. looks like "L=1n"
	    int beg; 
	    // Only the text after '=' is kept, so "L=2p" and "2p" store the same value string.
	    if ((beg=valueDecl.indexOf("="))>=0) {
		    values[0] = new ComponentValue("NUMBER", "L", valueDecl.substring(beg+1), 2, null, true, "Inductance"); 
        } else {
		    values[0] = new ComponentValue("NUMBER", "L", valueDecl, 2, null, true, "Inductance"); 
        }
	    instances.put(name, this); 
    }

    //The following method computes the S parameters at the given frequency point. 
    @Override
    public final Complex[][] sParameters(double freq) { 

	    sMatrix = null; 
	    String strL = getValueByName("L");
	    // An empty or unparsable value leaves L at 0, which makes Z zero and the element a short.
	    double L = 0;
	    if (strL.equals("")) {
		    System.out.println("L value is not properly extracted.");
        } else {
	        try{
		        EngNumber engL = EngNumber.parse(strL);
                L = engL.value;
            } catch (Exception e) {
	            System.out.println("Warning: unrecognized value: "+strL);
            }
	    }
	    // Z is the impedance jwL, for example 1n at 1 GHz gives about j6.28 ohms.
	    Complex Z = new Complex(0, 2*Math.PI*freq*L); //impedance of L 
	    Complex Z0 = new Complex(referenceImpedance);


	    // One grounded node gives a one-port reflection (Z-Z0)/(Z+Z0). Otherwise the inductor is a
	    // series two-port with S11=S22=Z/(Z+2Z0) and S12=S21=2Z0/(Z+2Z0). At freq 0, Z is 0, so
	    // the two-port gives S11=0 and S21=1.
	    if (getGroundedCount()==1) {
            sMatrix = new Complex[1][1];
            sMatrix[0][0] = (Z.subtract(Z0)).divide(Z.add(Z0));
        } else {
            sMatrix = new Complex[2][2];
            Complex den = Z.add(Z0.scale(2.0));
            sMatrix[0][0] = Z.divide(den);
            sMatrix[0][1] = (Z0.scale(2.0)).divide(den);
            sMatrix[1][0] = (Z0.scale(2.0)).divide(den);
            sMatrix[1][1] = Z.divide(den);
        }
	    return sMatrix;
    }

    @Override
    public final void printSParameters(double freq) {
	    System.out.println("S-parameter block from "+name+":");
        // Recomputes the matrix rather than reading the sMatrix field.
        Complex[][] sMatrix  = sParameters(freq);
	    for (int i=0; i<sMatrix.length; i++) {
            for (int j=0; j<sMatrix[i].length; j++) {
                System.out.print(sMatrix[i][j].toString()+" ");
            }
            System.out.println();
        }
    }

    @Override
    public final String scanNodes() {
        StringBuffer buf = new StringBuffer();
        buf.append(name+" ");
        for (int i=0; i<nodeNames.length; i++) {buf.append(nodeNames[i]+" ");}
        for (int i=0; i<values.length; i++) {buf.append(values[i].toNetlistString());}
        return buf.toString();
    }

    /**
     * Builds one floating and one grounded inductor, prints both blocks at 1 GHz, then lists every
     * registered instance with its nodes.
     */
    public static void main(String[] args) {
        String s = "La n1 n2 1n";
        String t = "Lb out GND L=2p";
        SParameterModel a = new L(s);
        SParameterModel b = new L(t);
        System.out.println(a.scanNodes());
        System.out.println("  Number of nodes grounded = "+((L)a).getGroundedCount());
        System.out.println("Frequency at: "+1.0e9);
        a.printSParameters(1.0e9);
        System.out.println(b.scanNodes());
        System.out.println("  Number of nodes grounded = "+((L)b).getGroundedCount());
        b.printSParameters(1.0e9);

        System.out.println();

        System.out.println("Hashtable htInd:"); 		
        Enumeration e = instances.keys();
        while (e.hasMoreElements()) {
	        String element = (String)e.nextElement();
	        L m = (L)instances.get(element);
	        System.out.println(element + ": " + m.getNodeName(0)+" "+m.getNodeName(1));
        }
    }
}
