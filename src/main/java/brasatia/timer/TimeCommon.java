package brasatia.timer;

/**
 * limit is the page size for the list queries. It is public and static, so a change applies to
 * every query.
 */
public class TimeCommon 
{
	// Gioi han du lieu
	public static int limit = 20;

	public TimeCommon()
	{
		
	}
}
