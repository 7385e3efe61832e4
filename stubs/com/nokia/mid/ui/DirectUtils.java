// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only what the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils
{
    public static DirectGraphics getDirectGraphics(final Graphics g)
    {
        // The object here can only fill polygons, whereas the Nokia UI API's DirectGraphics also
        // draws images, triangles and polygons, and reads and writes pixel arrays.
        return new DirectGraphics()
        {
            public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor)
            {
                int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;

                for (int i = 0; i < nPoints; ++i)
                {
                    left = Math.min(left, xPoints[xOffset + i]);
                    right = Math.max(right, xPoints[xOffset + i]);
                    top = Math.min(top, yPoints[yOffset + i]);
                    bottom = Math.max(bottom, yPoints[yOffset + i]);
                }

                int w = right - left, h = bottom - top;

                if (w <= 0 || h <= 0)
                    return;

                // Each pixel whose centre lies inside the polygon (even-odd rule) takes the colour;
                // drawRGB with processAlpha blends it over the target.
                int[] rgb = new int[w * h];

                for (int y = 0; y < h; ++y)
                {
                    double py = top + y + 0.5;

                    for (int x = 0; x < w; ++x)
                    {
                        double px = left + x + 0.5;
                        boolean inside = false;

                        for (int i = 0, j = nPoints - 1; i < nPoints; j = i++)
                        {
                            int xi = xPoints[xOffset + i], yi = yPoints[yOffset + i];
                            int xj = xPoints[xOffset + j], yj = yPoints[yOffset + j];

                            if ((yi > py) != (yj > py) && px < xi + (py - yi) * (xj - xi) / (yj - yi))
                                inside = !inside;
                        }

                        if (inside)
                            rgb[y * w + x] = argbColor;
                    }
                }

                g.drawRGB(rgb, 0, w, left, top, w, h, true);
            }
        };
    }
}
