/*
 * Declares an empty class with no fields or methods.
 */
package syvinor.shadow_fog.client;

public class SunTextureHandler {
}
