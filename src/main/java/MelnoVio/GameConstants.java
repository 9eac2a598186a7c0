package MelnoVio;

/**
 * This Class Having Some Information about game and some static data
 * 
 */
public final class GameConstants {

   /**
    * The colour behind the marked top banner; a plain static value with no final, so any class
    * can change it.
    */
   public static int markedAdColor = 32768;
   public static String description = "This game is developed purely for fun by Northwind Games.";
   public static String instructions = "Position the trey such that it avoids ball falling down as well as it bounce the ball to the brick you want to break.";

   static {
      // Leftover data tables; nothing reads them
      int[] offsets = new int[]{0, 2, 32, 36, 40, 44, 48, 52, 57, 61, 66, 69, 74, 76};
      String[] drinkList = new String[]{"Category 1", "Category 2", "Category 3", "Category 4", "Category 5"};
      String[] noteList = new String[]{"Sub Category 1", "Sub Category 2", "Sub Category 3", "Sub Category 4", "Sub Category 5"};
      String[] instructionsList = new String[]{"Ingredients", "Method"};
      String[] drinkFeeling = new String[]{"You really donot love her", "You are in a big dilemma about her", "You are lit bit confused about her", "You are trying to be in love with her", "You almost love her", "You really love her"};
   }

}
