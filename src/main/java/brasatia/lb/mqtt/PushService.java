/*
 * Empty class with no fields or methods.
 */
package brasatia.lb.mqtt;

public class PushService {
}
