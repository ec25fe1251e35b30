package com.up.ads.report.keys;

public class StringConstants {
    public static String alpha1 = StringTableB.getFirstText();
    public static String tableBFourth = StringTableB.getFourthText();
    public static String alpha3 = StringTableB.getFifthText();
    public static String alpha4 = StringTableB.getSecondText();
    public static String tableBSeventh = StringTableB.getSeventhText();
    public static String alpha6 = StringTableB.getThirdText();
    public static String tableBEighth = StringTableB.getEighthText();
    public static String tableBNinth = StringTableB.getNinthText();
    public static String tableBTenth = StringTableB.getTenthText();
    public static String alpha10 = StringTableB.getSixthText();

    public static String tableFValue1 = StringTableF.value1();
    public static String beta2 = StringTableF.value7();
    public static String beta3 = StringTableF.value5();
    public static String tableFValue2 = StringTableF.value2();
    public static String beta5 = StringTableF.value4();
    public static String tableFValue3 = StringTableF.value3();
    public static String tableFValue8 = StringTableF.value8();
    public static String tableFValue10 = StringTableF.value10();
    public static String beta9 = StringTableF.value9();
    public static String tableFValue6 = StringTableF.value6();

    public static String gamma1 = StringTableG.value1();
    public static String tableGValue7 = StringTableG.value7();
    public static String tableGValue5 = StringTableG.value5();
    public static String tableGValue2 = StringTableG.value2();
    public static String tableGValue4 = StringTableG.value4();
    public static String tableGValue3 = StringTableG.value3();
    public static String tableGValue8 = StringTableG.value8();
    public static String tableGValue10 = StringTableG.value10();
    public static String tableGValue9 = StringTableG.value9();
    public static String tableGValue6 = StringTableG.value6();

    public static String delta1 = StringTableH.value1();
    public static String tableHValue7 = StringTableH.value7();
    public static String delta3 = StringTableH.value5();
    public static String tableHValue2 = StringTableH.value2();
    public static String tableHValue4 = StringTableH.value4();
    public static String tableHValue3 = StringTableH.value3();
    public static String delta7 = StringTableH.value8();
    public static String tableHValue10 = StringTableH.value10();
    public static String delta9 = StringTableH.value9();
    public static String tableHValue6 = StringTableH.value6();

    public static String tableIValue1 = StringTableI.value1();
    public static String tableIValue7 = StringTableI.value7();
    public static String tableIValue5 = StringTableI.value5();
    public static String epsilon4 = StringTableI.value2();
    public static String epsilon5 = StringTableI.value4();
    public static String epsilon6 = StringTableI.value3();
    public static String epsilon7 = StringTableI.value8();
    public static String tableIValue10 = StringTableI.value10();
    public static String tableIValue9 = StringTableI.value9();
    public static String tableIValue6 = StringTableI.value6();

    public static String tableCFirst = StringTableC.getFirstText();
    public static String tableCFourth = StringTableC.getFourthText();
    public static String tableCFifth = StringTableC.getFifthText();
    public static String tableCSecond = StringTableC.getSecondText();
    public static String tableCSeventh = StringTableC.getSeventhText();
    public static String tableCThird = StringTableC.getThirdText();
    public static String tableCEighth = StringTableC.getEighthText();
    public static String tableCNinth = StringTableC.getNinthText();
    public static String tableCTenth = StringTableC.getTenthText();
    public static String tableCSixth = StringTableC.getSixthText();

    public static String tableEFirst = StringTableE.getFirstText();
    public static String tableEFourth = StringTableE.getFourthText();
    public static String tableEFifth = StringTableE.getFifthText();
    public static String tableESecond = StringTableE.getSecondText();
    public static String tableESeventh = StringTableE.getSeventhText();
    public static String tableEThird = StringTableE.getThirdText();
    public static String tableEEighth = StringTableE.getEighthText();
    public static String tableENinth = StringTableE.getNinthText();
    public static String tableETenth = StringTableE.getTenthText();
    public static String tableESixth = StringTableE.getSixthText();

    public static String tableDFirst = StringTableD.getFirstText();
    public static String tableDFourth = StringTableD.getFourthText();
    public static String tableDFifth = StringTableD.getFifthText();
    public static String tableDSecond = StringTableD.getSecondText();
    public static String tableDSeventh = StringTableD.getSeventhText();
    public static String tableDThird = StringTableD.getThirdText();
    public static String tableDEighth = StringTableD.getEighthText();
    public static String tableDNinth = StringTableD.getNinthText();
    public static String tableDTenth = StringTableD.getTenthText();
    public static String tableDSixth = StringTableD.getSixthText();

    public static String tableJValue1 = StringTableJ.value1();
    public static String tableJValue7 = StringTableJ.value7();
    public static String tableJValue5 = StringTableJ.value5();
    public static String iota4 = StringTableJ.value2();
    public static String iota5 = StringTableJ.value4();
    public static String iota6 = StringTableJ.value3();
    public static String iota7 = StringTableJ.value8();
    public static String tableJValue10 = StringTableJ.value10();
    public static String tableJValue9 = StringTableJ.value9();
    public static String tableJValue6 = StringTableJ.value6();

    public static String tableAFirst = StringTableA.getFirstText();
    public static String kappa2 = StringTableA.getFourthText();
    public static String kappa3 = StringTableA.getFifthText();
    public static String kappa4 = StringTableA.getSecondText();
    public static String kappa5 = StringTableA.getSeventhText();
    public static String tableAThird = StringTableA.getThirdText();
    public static String tableAEighth = StringTableA.getEighthText();
    public static String tableANinth = StringTableA.getNinthText();
}
