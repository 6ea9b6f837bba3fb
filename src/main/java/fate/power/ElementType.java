/*
 * Maps the five elements between enum constants and their single Chinese characters: parseString
 * turns a character into a constant and toString turns a constant back into its character.
 */
package fate.power;

public enum ElementType {
	WOOD,//木
	GOLDEN,//金
	WATER,//水
	FIRE,//火
	EARTH;//土
	
	/**
	 * Only "金", "木", "水" and "火" are matched exactly. Every other string, including "土" and
	 * unknown text, becomes EARTH. A null argument throws.
	 */
	public static ElementType parseString(String element)
	{
		ElementType eLeType = null;
		
		if(element.equals("金"))
			eLeType = GOLDEN;
		else if(element.equals("木"))
			eLeType = WOOD;
		else if(element.equals("水"))
			eLeType = WATER;
		else if(element.equals("火"))
			eLeType = FIRE;
		else
			eLeType = EARTH;
		
		return eLeType;
	}
	
	@Override 
    public String toString() 
    { 
        String strRet = super.toString(); 
        // Every constant has a branch, so the unconverted enum name is never returned.
        if(strRet.equals("WOOD"))
        {
        	strRet = "木";
        }
        else if(strRet.equals("GOLDEN"))
        {
        	strRet = "金";
        }
        else if(strRet.equals("WATER"))
        {
        	strRet = "水";
        }
        else if(strRet.equals("FIRE"))
        {
        	strRet = "火";
        }
        else if(strRet.equals("EARTH"))
        {
        	strRet = "土";
        }
        
        return strRet; 
    }
}
