/*
 * Five luck grades; ToValue gives each its number, from Lucky_5 as 5 down to Lucky_1 as 1.
 */
package fate.power;

public enum LuckyLevelType {
	Lucky_5,
	Lucky_4,
	Lucky_3,
	Lucky_2,
	Lucky_1;

    public int ToValue()
    {
      // Every constant has its own case, so this starting value only stands as the result for
      // Lucky_1.
      int lValue = 1;
      switch (this)
      {      	    	       
      case Lucky_5:
        lValue = 5;
        break;
      case Lucky_4:
        lValue = 4;
        break;
      case Lucky_3:
        lValue = 3;
        break;
      case Lucky_2:
          lValue = 2;
          break;
      case Lucky_1:
          lValue = 1;
          break;       
      }

      return lValue;
    }
}
