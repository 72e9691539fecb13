/*
 * Caches resource models by path in a hashtable, alongside a linked list of the keys. The list is
 * scanned to turn a path string into the key object used for the hashtable lookup. Registering
 * appends to both structures, and removal drops the entry from both.
 */
package gexing.ui.framework.asynchronous.resourcesmanager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * @category 资源池缓存列表
 *
 */
public class FResourcePool 
{
	private Hashtable<FResourcePoolKey, FResourceModel> resourcePool = null; //资源池
	/**
	 * Holds every registered key in insertion order, including duplicates, and path lookups walk
	 * it from the front.
	 */
	private LinkedList<FResourcePoolKey> resKeyLinkedList = null; //资源索引列表
	
	public FResourcePool()
	{
		resKeyLinkedList = new LinkedList<FResourcePoolKey>();
		resourcePool = new Hashtable<FResourcePoolKey, FResourceModel>();
	}
	
	public boolean RegisterResourceModel(String path, FResourceModel model)
	{
		return path != null && model != null && !path.equals("") ? RegisterResourceModel(new FResourcePoolKey(path), model) : false;
	}
	
	/**
	 * Returns true only when put hands back an earlier value stored under an equal key. It returns
	 * false for a first insertion or for a null or empty key. The key is appended to the list
	 * every time, even when the hashtable only replaces a value.
	 */
	public boolean RegisterResourceModel(FResourcePoolKey key, FResourceModel value)
	{
		boolean result = false;
		
		if(key != null && value != null && resKeyLinkedList != null && !key.getPathKey().equals(""))
		{
			resKeyLinkedList.add(key);
			FResourceModel model = resourcePool.put(key, value);
			if(model != null)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns true only if the key was in the hashtable and was then also found in the key list
	 * and removed from it.
	 */
	public synchronized boolean RemoveResourceModel(FResourcePoolKey key)
	{
		boolean result = false;
		FResourceModel model;
		
		if(key != null)
		{
			if(resourcePool.containsKey(key))
			{
				model = resourcePool.remove(key);
				if(model != null)
				{
					if(resKeyLinkedList.contains(key))
					{
						result = resKeyLinkedList.remove(key);
					}
				}
			}
		}
		
		return result;
	}
	
	public boolean RemoveResourceModel(String url)
	{
		// Resolves the path to a pooled key first, so an unknown path gives a null key and the
		// result is false.
		return url != null && !url.equals("") ? RemoveResourceModel(QuicklyFindResourcesKey(url)) : false;
	}
	
	public FResourceModel QuicklyFindResources(String path)
	{
		return path != null && !path.equals("") ? QuicklyFindResources(QuicklyFindResourcesKey(path)) : null;
	}
	
	public FResourceModel QuicklyFindResources(FResourcePoolKey key)
	{
		return key != null  && !key.getPathKey().equals("") && resourcePool != null ? resourcePool.get(key) : null;
	}
	
	/**
	 * Compares each key's path string with equals and returns the first match. Returns null if
	 * nothing matches or the path is null or empty.
	 */
	public synchronized FResourcePoolKey QuicklyFindResourcesKey(String ptah)
	{
		FResourcePoolKey key = null;
		
		if(ptah != null && !ptah.equals(""))
		{
			Iterator<FResourcePoolKey> i = resKeyLinkedList.iterator();
			while(i.hasNext())
			{
				key = i.next();
				if(key.getPathKey().equals(ptah))
				{
					return key;
				}
				
				else
				{
					key = null;
					continue;
				}
			}
		}
		
		return key;
	}

	@Override
	public String toString() 
	{
		
		String str = "";
		str += " resKeyLinkedList size = "+resKeyLinkedList.size()+" \n ";
		str += " resourcePool size = "+resourcePool.size();
		return str;
	}
}
