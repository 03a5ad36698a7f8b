/*
 * Contract for a tone mapper: render with updateScreenPixels, fetch the image, read per-pixel text
 * and adjust named numeric settings.
 */
package net.calbenex.color;

import java.awt.image.BufferedImage;

public interface ITonemap
{
    public void updateScreenPixels();
    public String getText(int x, int y);
    public BufferedImage getImage();
    public void useAlpha(boolean state);
    public boolean useAlpha();
    public void setDouble(String valueName, double value);
    public double getDouble(String valueName);
}
