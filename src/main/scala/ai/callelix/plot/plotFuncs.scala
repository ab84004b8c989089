/*
 * Helpers for plotting built on the plotting library, breeze and java.time. Rendered plots become
 * a PNG image, are Base64-encoded into an img data URI inside a titled div, and such fragments can
 * then be laid out side by side in one HTML table row. A custom theme, created once with the
 * default font size, is exposed as an implicit so plots built in scope pick it up. Categorical
 * points are turned into integer 3D points whose z holds the category's index, and that index is
 * later mapped back to a padded label.
 */
package ai.callelix.plot

import java.time.Instant
import java.time.temporal.ChronoUnit._

import ai.callelix.model.plot.CatData
import breeze.linalg.DenseMatrix
import com.cibo.evilplot.colors._
import com.cibo.evilplot.numeric.Point3d
import com.cibo.evilplot.plot.aesthetics.{Colors, Elements, Fonts, Theme}
import com.cibo.evilplot.geometry.{Drawable, LineStyle}
import com.cibo.evilplot.plot.aesthetics.DefaultTheme.DefaultTheme

import scala.util.Random

object PlotFuncs{

  /**
   * Returns the given names unchanged, or else one label per matrix column counting from one; a
   * 3-column matrix gives "1", "2", "3".
   */
  def dmOptionalNms(dm: DenseMatrix[Double], cats: Option[Array[String]]) = {
    if(cats == None){
      (1 to dm.cols).toArray.map(x => x.toString)
    } else {
      cats.get
    }
  }

  val noChangeDbl = (in:Double) => in
  val noChangeIntToStr = (in: Int) => in.toString
  val times100 = (in: Double) => in * 100.0
  /**
   * Keeps the first ten characters of the ISO-8601 UTC string, the yyyy-MM-dd date part.
   */
  val dtBasic = (dt: Instant) => dt.toString.substring(0,10)

  def htmlPlotTable(imgStrs: Array[String], title: String = "",
                    titleSize: String = "56px", width: String = "50%"): String = {

    val strStart = s"<div style='width:$width'><h1 style='text-align: center;font-family: Yantramanav Black; width:100%; font-size:$titleSize'>$title</h1><table style='width:100%;height:100%'><tr>"
    val strEnd = "</tr></table></div>"

    // Each image string becomes one header cell, and foldRight joins them in their original order;
    // an empty array gives an empty row.
    strStart + imgStrs.map(str => "<th align=\"center\">" + str + "</th>").foldRight("")((a,b) => a.concat(b)) + strEnd
  }

  def ciboToHtml(plt: Drawable, title: String = "",
                 divWidth: String = "33%", divHeight: String = "33%"): String = {
    import com.cibo.evilplot.AwtDrawableOps

    val ciboImg = AwtDrawableOps(plt).asBufferedImage
    // The displayed size is fixed at 600 by 600 whatever the size of the rendered image, so the
    // browser scales it.
    val imgDisplaySz = (600, 600)

    // The image is encoded to PNG bytes and then Base64 text so it can be inlined in the src
    // attribute without a separate file.
    val imageDataString = org.apache.commons.codec.binary.Base64.encodeBase64String(org.jfree.chart.encoders.EncoderUtil.encode(ciboImg, "png"))

    val imgHeight = imgDisplaySz._1
    val imgWidth = imgDisplaySz._2

    // need centered titles with font = Yantramanav
    "<div style='width:" + divWidth + ";height:" + divHeight + "'><h1 style='text-align: center;font-family: Yantramanav Black'>" +
      title + "</h1><img height=\"" +
      s"$imgHeight" + "\" width=\"" +
      s"$imgWidth" + "\" src=\"data:image/png;base64," +
      s"$imageDataString" + "\" /></div>"
  }

  def edsTheme(fontSize: Double = 30.0): Theme = {
    val edsFont = Fonts(45, 30, 15, 28, fontSize, 21, "Yantramanav Light")

    val gradient: ContinuousColoring = ContinuousColoring.gradient(start = HSLA(231, 38, 40, .7), end = HEX("#CF3500"))

    val edsColors = Colors(
      Clear,
      HSLA(0, 0, 12, 1),
      HSLA(64, 38, 40, .7),
      HSLA(231, 38, 40, .7),
      HSLA(231, 38, 40, .7),
      HSLA(231, 38, 40, .7),
      HSLA(0, 0, 65, .8),
      HSLA(0, 0, 12, 1),
      HSLA(0, 0, 12, 1),
      HSLA(0, 0, 12, 1),
      HSLA(0, 0, 12, 1),
      HSLA(0, 0, 12, 1),
      HSLA(0, 0, 12, 1),
      List(HSLA(231, 38, 40, .7), HEX("#CF3500"), HEX("#96B3FF"),
        HEX("#007B82"), HEX("#454545"), HEX("#9E9590"),
        HSLA(317, 27, 59, 1), HSLA(354, 100, 81, 1), HSLA(22, 26, 49, 1), HSLA(17, 9, 70, 1)),
      gradient
    )

    val edsElements = Elements(
      4.0,
      LineStyle(Nil, 0.0),
      8.0,
      0.75,
      20.0,
      1.0,
      4.0,
      0.0,
      20,
      0.0,
      0.0,
      0.0,
      0.0,
      5,
      5,
      5,
      5,
      5,
      1.0,
      5.0
    )

    Theme(fonts = edsFont, colors = edsColors, elements = edsElements)
  }

  implicit val defaultTheme: Theme = edsTheme()

  def edsColorsList(i: Int) = {

    // Indices 0 to 9 read from a fixed palette; a negative index throws from List.apply.
    if(i < 10){
      val edsCols = List(HSLA(64, 38, 40, .7), HEX("#CF3500"), HEX("#96B3FF"),
        HEX("#007B82"), HEX("#454545"), HEX("#9E9590"),
        HSLA(317, 27, 59, 1), HSLA(354, 100, 81, 1), HSLA(22, 26, 49, 1), HSLA(17, 9, 70, 1))
      edsCols(i)
    } else {
      // Produces an integer from 0 to 9, so results for i of 10 or more vary from call to call.
      val randI = (Random.nextDouble() * 10.0).toInt

      val colList = Seq(
        HTMLNamedColors.black,
        HTMLNamedColors.blue,
        HTMLNamedColors.red,
        HTMLNamedColors.green,
        HTMLNamedColors.yellow,
        HTMLNamedColors.dodgerBlue,
        HTMLNamedColors.tomato,
        HTMLNamedColors.crimson,
        HTMLNamedColors.grey,
        HTMLNamedColors.darkBlue,
        HTMLNamedColors.orange
      )

      val rndCol = colList(randI)
      // Takes the first colour of the chosen base colour's analogous pair, with i passed as the
      // argument to analogous.
      rndCol.analogous(i)._1

    }
  }

  import com.cibo.evilplot.plot._
  import com.cibo.evilplot.plot.aesthetics.DefaultTheme._

  def toPoint3d(data: Seq[CatData], categoryList: Seq[String]): Seq[Point3d[Int]] = {
    data.map(x => {
      // If the category is not in categoryList, indexOf yields -1, and pt3ToCat would then throw
      // on that point.
      val catId = categoryList.indexOf(x.category)
      Point3d(x.x, x.y, catId)
    }).toSeq
  }

  def pt3ToCat(x: Point3d[Int], categoryList: Seq[String]): String =  " " + categoryList(x.z) + " "

  /**
   * Steps back one day more on each try, always counting from dt0, until the UTC month changes.
   * From the 3rd of a month, 1 and 2 days back stay in that month and 3 days back does not. The
   * result is the last day of the previous month at dt0's time of day.
   */
  def findPreviousMonth(dt0: Instant): Instant = {

    // characters 5 to 7 of the ISO string are the month
    val mth  = dt0.toString.substring(5,7).toInt

    def minusDays(num: Int, dt: Instant): Instant = {

      val newDt = dt.minus(num, DAYS)

      val newMth  = newDt.toString.substring(5,7).toInt

      // Only month numbers are compared, which still works across a year boundary because January
      // (1) differs from December (12).
      if(mth != newMth){
        newDt
      } else {
        minusDays(num + 1, dt0)
      }
    }
    minusDays(1, dt0)

  }

}
