package com.zaldavio.spicelink;

import com.zaldavio.dsp.Complex;

import java.util.StringTokenizer;

public class R extends ComponentModel implements SParameterModel {

    public R(String instancePara) { //Rr n1 n2 30
        StringTokenizer token = new StringTokenizer(instancePara);
        name = token.nextToken(); //get instance name
        nodeNames = new String[2];
        nodeNames[0] = token.nextToken(); //get node 0
        nodeNames[1] = token.nextToken(); //get node 1
        values = new ComponentValue[1];
        String valueDecl = token.nextToken(); //value decl. looks like "R=30"
        int beg; 
        if ((beg=valueDecl.indexOf("="))>=0) {
            values[0] = new ComponentValue("NUMBER", "R", valueDecl.substring(beg+1), 2, null,true, "Resistance"); 
        } else {
            values[0] = new ComponentValue("NUMBER", "R", valueDecl, 2, null, true,"Resistance"); 
        }
    }

    @Override
    public final Complex[][] sParameters(double freq) { 
        sMatrix = null; 
        String strR = getValueByName("R");
        double R = 0;
        if (strR.equals("")) {
            System.out.println("R value is not properly extracted.");
        } else {
	        try{
		        EngNumber engR = EngNumber.parse(strR);
                R = engR.value;
            } catch (Exception e) {
	            System.out.println("Warning: unrecognized value: "+strR);
            }
        }
        if (getGroundedCount()==1) {
            sMatrix = new Complex[1][1];
            sMatrix[0][0] = new Complex((R-referenceImpedance)/(R+referenceImpedance));
        } else {
            sMatrix = new Complex[2][2];
            double den = R+2.0*referenceImpedance;
            sMatrix[0][0] = new Complex(R/den);
            sMatrix[0][1] = new Complex(2.0*referenceImpedance/den);
            sMatrix[1][0] = new Complex(2.0*referenceImpedance/den);
            sMatrix[1][1] = new Complex(R/den);
        }
        return sMatrix;
    }

    @Override
    public final void printSParameters(double freq) {
	    System.out.println("S-parameter block from "+name+":");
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

    public static void main(String[] args) {
        String s="Ra n1 n2 30" ;
        String t="Rt out GND R=50";
        SParameterModel a=new R(s);
        SParameterModel b=new R(t);
        System.out.println(a.scanNodes());
        System.out.println("  Number of nodes grounded = "+((R)a).getGroundedCount());
        a.printSParameters(0.0);
        System.out.println(b.scanNodes());
        System.out.println("  Number of nodes grounded = "+((R)b).getGroundedCount());
        b.printSParameters(0.0);
    }
}
