package sdk.service.bridge;

/**
 * Stand-in for the service bridge SDK, which no registry serves: no service runs, so there is
 * nothing to stop.
 */
public class ServiceBridge {

	public static void stop() {
	}
}
