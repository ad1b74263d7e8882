/*
 * Holds int arrays of differing lengths alongside single int constants named as indexes and slots.
 * The arrays have these lengths: attrsS 26, attrsE 7, attrsA 4, attrsR 3, attrsM and attrsO 2, and
 * attrsI 1. Read as array positions, values from 8 to 24, which cover indexV to indexZ and every
 * slot constant, fall inside attrsS only, because it is the only array longer than 7.
 */
package app.resource;

public final class StyleableIds {
  public static final int[] attrsA = { 16842927, 2130968680, 2130968681, 2130969166 };

  public static final int[] attrsE = { 2130969703, 2130969705, 2130969716, 2130969717, 2130969728, 2130969729, 2130969734 };

  public static final int[] attrsI = { 2130968844 };

  public static final int[] attrsM = { 2130969020, 2130969021 };

  public static final int[] attrsO = { 16842927, 16843639 };

  public static final int[] attrsR = { 16842754, 16842994, 16843087 };

  /**
   * Its 26 entries give valid positions 0 to 25.
   */
  public static final int[] attrsS = { 2130969702, 2130969704, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969718, 2130969719, 2130969720, 2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969731, 2130969733, 2130969735, 2130969736 };

  public static final int indexB = 0;

  public static final int indexC = 2;

  public static final int indexD = 3;

  public static final int indexF = 0;

  public static final int indexG = 1;

  public static final int indexH = 2;

  public static final int indexI = 3;

  public static final int indexJ = 4;

  public static final int indexK = 5;

  public static final int indexL = 6;

  public static final int indexN = 0;

  public static final int indexP = 0;

  public static final int indexQ = 1;

  public static final int indexT = 0;

  public static final int indexU = 1;

  public static final int indexV = 8;

  public static final int indexW = 11;

  public static final int indexX = 13;

  public static final int indexY = 14;

  public static final int indexZ = 15;

  /**
   * The slot values run from 16 to 24, with 21 left out.
   */
  public static final int slotEight = 24;

  public static final int slotFive = 20;

  public static final int slotFour = 19;

  public static final int slotOne = 16;

  public static final int slotSeven = 23;

  public static final int slotSix = 22;

  public static final int slotThree = 18;

  public static final int slotTwo = 17;
}
