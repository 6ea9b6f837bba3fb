package predictor.constellation;

import java.util.Date;

import predictor.utilies.ConstantData;

public class Constellation {

	/**
	 * First entry with an equal keyWord wins; null comes back when none matches.
	 */
	public static ConstellationResultInfo GetResult(String keyWord)
	{
		ConstellationResultInfo result =null;
		for(int i=0;i<ConstantData.ConstellationResultList.size();i++)
		{
			result = ConstantData.ConstellationResultList.get(i);
			if(result.keyWord.equals(keyWord))
				return result;
		}
		return null;
	}
	
	public static ConstellationResultInfo GetResult(int order)
	{
		ConstellationResultInfo result = ConstantData.ConstellationResultList.get(order);
		return result;
	}
	
	public static ConstellationResultInfo GetResult(Date date)
	{
		ConstellationResultInfo result =null;
		for(int i=0;i<ConstantData.ConstellationResultList.size();i++)
		{
			result = ConstantData.ConstellationResultList.get(i);
			// Both bounds are inclusive, but they are midnight dates, so a later time on the end
			// day falls outside.
			if((date.compareTo(result.start)>=0&&date.compareTo(result.end)<=0))
				return result;
		}
		return null;
	}
	
	
}
