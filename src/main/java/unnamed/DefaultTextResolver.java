package unnamed;

/**
 * The StatusCallbacks that ResolverHolder hands out: DeviceInfo's values.
 */
public final class DefaultTextResolver extends DeviceInfo {
}
