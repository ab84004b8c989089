package ai.callelix.plot.line

import java.time.Instant

import ai.callelix.plot.PlotFuncs._
import ai.callelix.model.plot.CatData

import breeze.linalg.{DenseMatrix, DenseVector}

import com.cibo.evilplot.plot.aesthetics.Theme
import com.cibo.evilplot.plot._
import com.cibo.evilplot.numeric.Point
import com.cibo.evilplot.geometry.Drawable
import com.cibo.evilplot.numeric.Bounds
import com.cibo.evilplot.plot.renderers.TickRenderer
import com.cibo.evilplot.plot.components.Position

object BreezeLines {

  /**
    * Plot the columns of a DenseMatrix against the index value (rows)
    */
  def denseMatrixToLine(dm: DenseMatrix[Double],
                        categories: Option[Array[String]] = None,
                        title: String = "",
                        xLab: String = "",
                        yLab: String = "",
                        fontSize: Double = 30,
                        yTransform: Double => Double = noChangeDbl,
                        xTransform: Int => String = noChangeIntToStr,
                        numBrksX: Int = 6): Drawable = {
    val catNms = dmOptionalNms(dm, categories)

    /**
      * CategoryData matrix
      * Takes the DenseMatrix observations and flattens them into
      * a Scala collection where each row consists of the data point,
      * along with the observation's x-axis and category.
      */
    var catMat = scala.collection.mutable.MutableList[CatData]()
    // Column j is read with the name catNms(j), so dm needs at least catNms.length columns.
    for { j <- 0 to (catNms.length - 1) } {
      for { i <- 0 to (dm.rows - 1) } {
        val y = yTransform(dm(i, j))
        // Values are tested after yTransform, so a transform that yields NaN or an infinity drops
        // that point. The dropped row leaves a gap in the x index for that category.
        if (!(y.isNaN) && !(y.isInfinity))
          catMat += CatData(i, y, catNms(j))
      }
    }

    val catSeq = catMat.toSeq

    // Axes boundaries
    val xMin = catSeq.map(_.x).min
    val xMax = catSeq.map(_.x).max
    val yMin = catSeq.map(_.y).min
    val yMax = catSeq.map(_.y).max

    /**
      * X-Axis Index Map
      */
    val lineDateMap = (xMin.toInt to xMax.toInt)
      .map { x =>
        // The keys are the row indices from xMin to xMax as whole-number doubles. The break lookup
        // converts each Int break back to Double to hit them exactly.
        x.toDouble -> xTransform(x)
      }
      .toMap

    /**
      * X-Axis Breaks.
      */
    val xBrk = math.max(1, (xMax.toInt - xMin.toInt) / numBrksX)
    val xBrks = (xMin.toInt to xMax.toInt by xBrk).toList
    val xSeq = xBrks
      .toArray
      .map { x =>
        // Every break lies between xMin and xMax, so it has a label even where each category
        // dropped that row.
        lineDateMap(x.toDouble)
      }
      .toSeq

    /**
      * Create plot
      */
    implicit val defaultTheme: Theme = edsTheme(fontSize)

    var subData = catSeq.filter(_.category == catNms(0))
    var subLineData = subData.map { p =>
      Point(p.x, p.y)
    }.toSeq

    // Call all column line-plots into a list.
    var linesList = scala.collection.mutable.MutableList[Plot]()

    subData = catSeq.filter(_.category == catNms(0))
    subLineData = subData.map { p =>
      Point(p.x, p.y)
    }.toSeq

    // Plot axes using first category.
    linesList += Overlay(
      LinePlot
        .series(subLineData, catNms(0), edsColorsList(0))
        .discreteAxis(xSeq,
                      xBrks.map(_.toDouble).toSeq,
                      Position.Bottom,
                      true,
                      Some(TickRenderer.axisTickRenderer(Position.Bottom, rotateText = 0)),
                      0)
        .yAxis()
        .xGrid()
        .yGrid()
        .ybounds(yMin, yMax)
        .xbounds(xMin, xMax)
        .xLabel(xLab)
        .yLabel(yLab))

    // Plot remaining categories.
    for { i <- 1 to (catNms.length - 1) } {
      subData = catSeq.filter(_.category == catNms(i))
      subLineData = subData
        .map { x =>
          Point(x.x, x.y)
        }
        .toSeq

      // Later series repeat the shared y bounds so that every line is drawn on the same vertical
      // scale.
      linesList += Overlay(
        LinePlot
          .series(subLineData, catNms(i), edsColorsList(i))
          .discreteAxis(xSeq,
                        xBrks.map(_.toDouble).toSeq,
                        Position.Bottom,
                        true,
                        Some(TickRenderer.axisTickRenderer(Position.Bottom, rotateText = 0)),
                        0)
          .yAxis()
          .ybounds(yMin, yMax)
          .xLabel(xLab)
          .yLabel(yLab))
    }

    val linesLessOne = linesList.drop(1)
    // For plots [a, b, c] this yields b overlay (c overlay a). The first plot, the only one with
    // grids and x bounds, sits innermost.
    val oplot = linesLessOne.foldRight(linesList(0))(_ overlay _)

    oplot.render()
  }

  /**
    * Time-series: create a line graph for each category
    */
  def denseMatrixToLineTS(dm: DenseMatrix[Double],
                          categories: Option[Array[String]] = None,
                          dates: Array[Instant],
                          title: String = "",
                          xLab: String = "",
                          yLab: String = "",
                          fontSize: Double = 30,
                          yTransform: Double => Double = noChangeDbl,
                          xTransform: Instant => String = dtBasic,
                          numBrksX: Int = 6): Drawable = {

    val catNms = dmOptionalNms(dm, categories)

    /**
      * CategoryData matrix
      * Takes the DenseMatrix observations and flattens them into
      * a Scala collection where each row consists of the data point,
      * along with the observation's x-axis and category.
      */
    var catMat = scala.collection.mutable.MutableList[CatData]()
    for { j <- 0 to (catNms.length - 1) } {
      // Rows are counted from dates, so dm must have at least dates.length rows and row i is
      // paired with dates(i).
      for { i <- 0 to (dates.length - 1) } {
        val y = yTransform(dm(i, j))
        if (!(y.isNaN) && !(y.isInfinity))
          catMat += CatData(i, y, catNms(j))
      }
    }

    val catSeq = catMat.toSeq

    // Axes boundaries
    val xMin = catSeq.map(_.x).min
    val xMax = catSeq.map(_.x).max
    val yMin = catSeq.map(_.y).min
    val yMax = catSeq.map(_.y).max

    /**
      * X-Axis Date Map
      */
    val lineDateMap = (xMin.toInt to xMax.toInt)
      .map { x =>
        // The x value is a row index, so it also indexes dates.
        x.toDouble -> xTransform(dates(x))
      }
      .toMap

    /**
      * X-Axis Breaks.
      * - dtBrk is the integer by which to separate labels
      *   and breaks
      * - dtBrks is the actual sequence of breaks
      * - dtSeq is the sequence of labels for the
      *   x-axis
      */
    val dtBrk = math.max(1, (xMax.toInt - xMin.toInt) / numBrksX)
    val dtBrks = (xMin.toInt to xMax.toInt by dtBrk).toList
    val dtSeq = dtBrks
      .toArray
      .map { x =>
        lineDateMap(x.toDouble)
      }
      .toSeq

    /**
      * Create plot
      */
    implicit val defaultTheme: Theme = edsTheme(fontSize)

    var subData = catSeq.filter(_.category == catNms(0))
    var subLineData = subData.map { p =>
      Point(p.x, p.y)
    }.toSeq

    // Call all column line-plots into a list.
    var linesList = scala.collection.mutable.MutableList[Plot]()

    subData = catSeq.filter(_.category == catNms(0))
    subLineData = subData.map { p =>
      Point(p.x, p.y)
    }.toSeq

    // Plot axes using first category.
    linesList += Overlay(
      LinePlot
        .series(subLineData, catNms(0), edsColorsList(0))
        .discreteAxis(dtSeq,
                      dtBrks.map(_.toDouble).toSeq,
                      Position.Bottom,
                      true,
                      Some(TickRenderer.axisTickRenderer(Position.Bottom, rotateText = 45)),
                      0)
        .yAxis()
        .xGrid()
        .yGrid()
        .ybounds(yMin, yMax)
        .xbounds(xMin, xMax)
        .xLabel(xLab)
        .yLabel(yLab))

    // Plot remaining categories.
    for { i <- 1 to (catNms.length - 1) } {
      subData = catSeq.filter(_.category == catNms(i))
      subLineData = subData
        .map { x =>
          Point(x.x, x.y)
        }
        .toSeq

      linesList += Overlay(
        LinePlot
          .series(subLineData, catNms(i), edsColorsList(i))
          .xAxis()
          .yAxis()
          .ybounds(yMin, yMax))
    }

    val linesLessOne = linesList.drop(1)
    val oplot = linesLessOne.foldRight(linesList(0))(_ overlay _)

    oplot.render()
  }

  /**
    * Time-series: create a line graph for a DenseVector
    */
  def denseVectorToLineTS(dv: DenseVector[Double],
                          dates: Array[Instant],
                          title: String = "",
                          xLab: String = "",
                          yLab: String = "",
                          fontSize: Double = 15.0,
                          yTransform: Double => Double = noChangeDbl,
                          xTransform: Instant => String = dtBasic,
                          numBrksX: Int = 6): Drawable = {
    /**
      * CategoryData matrix
      */
    var catDataMat = scala.collection.mutable.MutableList[CatData]()
    for { i <- 0 to (dv.length - 1) } {
      // As in the matrix versions, the value is tested after yTransform.
      val y = yTransform(dv(i))
      if (!(y.isNaN) && !(y.isInfinity))
        // The title doubles as the single category name.
        catDataMat += CatData(i, y, title)
    }

    /**
      * Create Scala Seq[Point]() for Line Verticies
      */
    val catSeq = catDataMat.toSeq

    val lineData = catSeq.map { p =>
      Point(p.x, p.y)
    }

    /**
      * Manually determine axes boundaries.
      */
    val xMin = catSeq.map(_.x).min
    val xMax = catSeq.map(_.x).max
    val yMin = catSeq.map(_.y).min
    val yMax = catSeq.map(_.y).max

    /**
      * Create Map for X-Axis Dates
      */
    val lineDateMap = (xMin.toInt to xMax.toInt)
      .map { x =>
        x.toDouble -> xTransform(dates(x))
      }
      .toMap

    /**
      * X-Axis Breaks.
      * - dtBrk is the integer by which to separate labels
      *   and breaks
      * - dtBrks is the actual sequence of breaks
      * - dtSeq is the sequence of labels for the
      *   x-axis
      */
    val dtBrk = math.max(1, (xMax.toInt - xMin.toInt) / numBrksX)
    val dtBrks = (xMin.toInt to xMax.toInt by dtBrk).toList
    val dtSeq = dtBrks
      .toArray
      .map { x =>
        lineDateMap(x.toDouble)
      }
      .toSeq

    /**
      * Create plot
      */
    implicit val defaultTheme: Theme = edsTheme(fontSize)

    LinePlot(lineData)
      .discreteAxis(dtSeq,
                    dtBrks.map(_.toDouble).toSeq,
                    Position.Bottom,
                    true,
                    Some(TickRenderer.axisTickRenderer(Position.Bottom, rotateText = 45)),
                    0)
      .continuousAxis(ybnd => Bounds(yMin, yMax), Position.Left, updatePlotBounds = false)
      .xGrid()
      .yGrid()
      .xLabel(xLab)
      .yLabel(yLab)
      .frame()
      .render()
  }

}
