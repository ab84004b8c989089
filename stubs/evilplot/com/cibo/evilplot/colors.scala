// Stand-in for the EvilPlot plotting library, which no registry here serves: colours.
package com.cibo.evilplot

package object colors {
  /**
   * Color is only an alias of HSLA in this stub, so Clear is a fully transparent HSLA; in
   * EvilPlot, Color is a sealed trait and Clear is an object of its own.
   */
  type Color = HSLA
  val Clear: Color = HSLA(0, 0, 0, 0)
}

package colors {

  /** Hue in degrees, saturation and lightness in percent, opacity from 0 to 1. */
  case class HSLA(hue: Double, saturation: Double, lightness: Double, opacity: Double) {

    /** The two colours whose hue lies the given degrees either side of this one. */
    def analogous(degrees: Double): (Color, Color) =
      (copy(hue = (hue + degrees) % 360), copy(hue = ((hue - degrees) % 360 + 360) % 360))

    def awt: java.awt.Color = {
      val (s, l) = (saturation / 100, lightness / 100)
      val c = (1 - math.abs(2 * l - 1)) * s
      val h = ((hue % 360 + 360) % 360) / 60
      val x = c * (1 - math.abs(h % 2 - 1))
      val (r, g, b) = h.toInt match {
        case 0 => (c, x, 0.0)
        case 1 => (x, c, 0.0)
        case 2 => (0.0, c, x)
        case 3 => (0.0, x, c)
        case 4 => (x, 0.0, c)
        case _ => (c, 0.0, x)
      }
      def channel(v: Double) = math.round((v + l - c / 2) * 255).toInt.max(0).min(255)
      new java.awt.Color(channel(r), channel(g), channel(b), math.round(opacity * 255).toInt)
    }
  }

  /** A colour from "#RRGGBB". */
  object HEX {
    def apply(hex: String): Color = {
      val rgb = java.awt.Color.decode(hex)
      val Array(h, s, v) = java.awt.Color.RGBtoHSB(rgb.getRed, rgb.getGreen, rgb.getBlue, null)
      val l = v * (1 - s / 2)
      val sl = if (l == 0 || l == 1) 0.0 else (v - l) / math.min(l, 1 - l)
      HSLA(h * 360.0, sl * 100.0, l * 100.0, 1.0)
    }
  }

  case class ContinuousColoring(start: Color, end: Color)

  object ContinuousColoring {
    def gradient(start: Color, end: Color): ContinuousColoring = ContinuousColoring(start, end)
  }

  object HTMLNamedColors {
    val black: Color = HSLA(0, 0, 0, 1)
    val blue: Color = HSLA(240, 100, 50, 1)
    val red: Color = HSLA(0, 100, 50, 1)
    val green: Color = HSLA(120, 100, 25, 1)
    val yellow: Color = HSLA(60, 100, 50, 1)
    val dodgerBlue: Color = HSLA(210, 100, 56, 1)
    val tomato: Color = HSLA(9, 100, 64, 1)
    val crimson: Color = HSLA(348, 83, 47, 1)
    val grey: Color = HSLA(0, 0, 50, 1)
    val darkBlue: Color = HSLA(240, 100, 27, 1)
    val orange: Color = HSLA(39, 100, 50, 1)
  }
}
