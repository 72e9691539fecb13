/*
 * Joins an array of FParameter pairs into one query string.
 */
package gexing.ui.framework.download;

/**
 * @category 请求参数列表
 */
public class FParameters 
{
	public FParameter[] fParameters = null;
	
	public FParameters(FParameter... fParameters)
	{
		this.fParameters = fParameters;
	}
	
	/**
	 * Each pair adds its own leading ampersand, so (a,1),(b,2) gives &a=1&b=2. Empty pairs add
	 * nothing, and a null or empty array gives an empty string.
	 */
	public String getParameters()
	{
		String par;
		
		if(fParameters == null)
		{
			par = "";
		}
		
		else if(fParameters.length <= 0)
		{
			par = "";
		}
		
		else //存在
		{
			par = "";
			FParameter p;
			for(int i = 0;i < fParameters.length;i++)
			{
				p = fParameters[i];
				par += p.getParameter();
			}
		}
		
		return par;
	}
}
