/*
 * Declares an empty class with no fields or methods.
 */
package syvinor.etbw2_addon.shadow_fog.client;

public class SunTextureHandler {
}
