// Stand-in for the EvilPlot plotting library, which no registry here serves: only what this
// project calls, drawing with Java2D and showing the result in a Swing window.
package com.cibo

import java.awt.image.BufferedImage
import javax.swing.{ImageIcon, JFrame, JLabel, SwingUtilities, WindowConstants}

import com.cibo.evilplot.geometry.Drawable

package object evilplot {

  implicit class AwtDrawableOps(val drawable: Drawable) {
    /** Paints the drawable into an ARGB image of its size; needs no display. */
    def asBufferedImage: BufferedImage = {
      val img = new BufferedImage(drawable.extent.width.toInt, drawable.extent.height.toInt,
        BufferedImage.TYPE_INT_ARGB)
      val g = img.createGraphics()
      drawable.draw(g)
      g.dispose()
      img
    }
  }

  /** Shows the drawable in a window of its own; the program ends once its last window is closed. */
  def displayPlot(drawable: Drawable): Unit = {
    val img = drawable.asBufferedImage
    SwingUtilities.invokeLater(() => {
      val frame = new JFrame()
      frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
      frame.add(new JLabel(new ImageIcon(img)))
      frame.pack()
      frame.setVisible(true)
    })
  }
}
