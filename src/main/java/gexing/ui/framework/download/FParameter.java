/*
 * Holds one query key and value and renders them as URL-encoded text.
 */
package gexing.ui.framework.download;

import java.net.URLEncoder;

/**
 * @category 参数属性
 */
public class FParameter 
{
	public String key = "";
	public String value = "";
	
	public FParameter(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
	public String getParameter()
	{
		return getParameterNoBreak().equals("") ? "" : "&"+getParameterNoBreak();
	}
	
	/**
	 * For example, key q with value a b gives q=a+b. A null or empty key or value gives an empty
	 * string, so getParameter adds no ampersand.
	 */
	public String getParameterNoBreak()
	{
		return key != null && value != null ? (!key.equals("") && !value.equals("") ? (key+"="+URLEncoder.encode(value)) : "") : "";
	}
}
