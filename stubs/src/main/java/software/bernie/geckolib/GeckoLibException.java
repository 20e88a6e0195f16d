// Stand-in for GeckoLib's class software.bernie.geckolib.GeckoLibException.
package software.bernie.geckolib;

import net.minecraft.resources.ResourceLocation;

public class GeckoLibException extends RuntimeException {
    public GeckoLibException(ResourceLocation fileLocation, String message) { super(fileLocation + ": " + message); }
}
