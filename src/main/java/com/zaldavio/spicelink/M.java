package com.zaldavio.spicelink;

import com.zaldavio.dsp.Complex;

import java.util.StringTokenizer;

public class M extends ComponentModel implements SParameterModel{

    /**
     * The inductors are referenced by name and resolved through L.findByName, so they must be
     * constructed before this M.
     */
    String firstInductor; //name of the first inductor which this MI relates
    String secondInductor;

    public M(String instancePara) { //Mm na nb M=1n
	    StringTokenizer token = new StringTokenizer(instancePara);
	    name = token.nextToken(); //get instance name
	    nodeNames = new String[4];
	    firstInductor = token.nextToken(); //get the first inductor
	    secondInductor = token.nextToken(); //get the second inductor
        L in1, in2;
	    in1 = L.findByName(firstInductor); //get node name from Hashtable instances
	    in2 = L.findByName(secondInductor); //get node name from Hashtable instances
        // On an unresolved reference the constructor returns early, leaving nodeNames with null
        // entries and no values, so sParameters reports the M value as not extracted.
        if ((in1==null) || (in2==null)) {
            System.out.println("Referred inductor "+firstInductor+" or "+secondInductor+" unresolved.");
            values = new ComponentValue[0];
            return;
        }   
	    // Ports 0-1 come from the first inductor and ports 2-3 from the second.
	    nodeNames[0] = in1.getNodeName(0);
	    nodeNames[1] = in1.getNodeName(1);
	    nodeNames[2] = in2.getNodeName(0);
	    nodeNames[3] = in2.getNodeName(1);

	    values = new ComponentValue[1];
	    String valueDecl = token.nextToken(); //value decl. looks like "M=1n" or "K=0.3" or "0.4"
	    int beg; 
	    // "M=" takes the value directly; any other key is treated as a coupling factor K.
	    if ((beg=valueDecl.indexOf("="))>=0) {
		    StringTokenizer sto = new StringTokenizer(valueDecl, "=");
		    String par = sto.nextToken();
		    String val = sto.nextToken(); // value of M or K
		    if (par.toUpperCase().startsWith("M")) {
			    values[0] = new ComponentValue("NUMBER", "M", val, 2, null, true, "Mutual inductance"); 
		    } else { //par is k
			    try {
                    EngNumber L1 = new EngNumber((in1.getValueByName("L")));
                    EngNumber L2 = new EngNumber((in2.getValueByName("L")));
                    EngNumber K = new EngNumber(val);
                    // M = K*sqrt(L1*L2); for example K=0.5 with 1n and 4n gives 1n.
                    double M = Math.sqrt(L1.value*L2.value) * K.value;
                    values[0] = new ComponentValue("NUMBER", "M", String.valueOf(M), 2, null, true, "Mutual inductance"); 
			    }catch (Exception e) {
                    System.out.println("Error in converting L values: "+e.toString());
                    values = new ComponentValue[0];
                    return;
                }
		    }
	    } else { //default as M
		    values[0] = new ComponentValue("NUMBER", "M", valueDecl, 2, null, true, "Mutual inductance"); 
	    }
    }

    //The following method computes the S parameters at the given frequency point. 
    @Override
    public final Complex[][] sParameters(double freq) { 

	    sMatrix = null; 
	    String strM = getValueByName("M");
	    double M = 0;
	    if (strM.equals("")) {
		    System.out.println("M value is not properly extracted.");
        } else {
	        try{
		        EngNumber engM = new EngNumber(strM);
                M = engM.value;
            } catch (Exception e) {
	            System.out.println("Warning: unrecognized value: "+strM);
            }
	    }
	    // Z is pi*f*M/Z0, which equals jwM/(2*Z0); for example M=0.4n at 1 GHz with Z0=50 gives
	    // about j0.025.
	    Complex Z = new Complex(0, Math.PI*freq*M/referenceImpedance); //impedance of M, normalized to 2*Z0 
	    Complex one = new Complex(1.0);

        sMatrix = new Complex[4][4];
        // den = 1 - Z^2 is shared by every entry; it is never zero for a purely imaginary Z, since
        // that makes den = 1 + |Z|^2.
        Complex den = one.subtract(Z.multiply(Z));

        // The four diagonal entries are equal, and the matrix is symmetric by construction.
        sMatrix[0][0] = ((Z.multiply(Z)).negate()).divide(den); // s11
        sMatrix[1][1] = new Complex(sMatrix[0][0]); // s22
        sMatrix[2][2]=new Complex(sMatrix[0][0]); // s33
        sMatrix[3][3]=new Complex(sMatrix[0][0]); //s44

        sMatrix[0][1] =  one.divide(den); // s12
        sMatrix[1][0] =  new Complex(sMatrix[0][1]); // s21
        sMatrix[2][3] =  new Complex(sMatrix[0][1]); // s34
        sMatrix[3][2] =  new Complex(sMatrix[0][1]); // s43

        sMatrix[0][2] =  Z.divide(den); // s13
        sMatrix[2][0] =  new Complex(sMatrix[0][2]); // s31
        sMatrix[1][3] =  new Complex(sMatrix[0][2]); // s24
        sMatrix[3][1] =  new Complex(sMatrix[0][2]); // s42

        // The couplings s14 and s23 have the opposite sign to s13 and s24.
        sMatrix[0][3] =  (Z.negate()).divide(den); // s14
        sMatrix[3][0] =  new Complex(sMatrix[0][3]); // s41
        sMatrix[1][2] =  new Complex(sMatrix[0][3]); // s23
        sMatrix[2][1] =  new Complex(sMatrix[0][3]); // s32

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
        // The resolved nodes are written as a comment line before the netlist line, which names
        // the inductors rather than the nodes.
        buf.append("* Nodes: ");
        for (int i=0; i<nodeNames.length; i++) {
            buf.append(nodeNames[i]+" ");
        }
        buf.append("\n");
        buf.append(name+" ");
        buf.append(firstInductor+" ");
        buf.append(secondInductor+" ");
        for (int i=0; i<values.length; i++) {
            buf.append(values[i].toNetlistString());
        }

        return buf.toString();
    }

    public static void main(String[] args) {
        String s1 = "La n1 n2 1n";
        String s2 = "Lb n3 n4 L=2n";
        String s = "M1 La Lb M=0.4n";
        SParameterModel a1 = new L(s1);
        SParameterModel b1 = new L(s2);
        SParameterModel a = new M(s);

        System.out.println("Frequency at: "+1.0e9);

		System.out.println(a.scanNodes());

		ComponentModel model = (ComponentModel)a;
		System.out.println(model.name+" has nodes ");
		for (int i=0; i<model.nodeNames.length; i++) {
			System.out.print(model.getNodeName(i)+" ");
        }
        System.out.println();

        a.printSParameters(1.0e9);
    }
}
