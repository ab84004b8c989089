/*
 * Builds three demo charts from random data and shows each one through displayPlot: a single
 * growth line, three overlaid growth lines, and a histogram of simulated returns. The line charts
 * turn random per-period returns into a growth index by taking exp of the running sum, then
 * prepend a starting point of 1.0. Each x position maps to a date, with dates 30 days apart, and
 * those dates label the x axis. main runs the three charts in order, and each method builds its
 * own data and theme without sharing state.
 */
package ai.callelix.plot

import java.time.temporal.ChronoUnit
import java.time.Instant
import scala.util.Random

import com.cibo.evilplot._
import com.cibo.evilplot.colors._
import com.cibo.evilplot.numeric.{ Bounds, Point }
import com.cibo.evilplot.plot._
import com.cibo.evilplot.plot.aesthetics.DefaultTheme._
import com.cibo.evilplot.plot.components.Position
import com.cibo.evilplot.plot.renderers._
import breeze.linalg._
import breeze.numerics._

import ai.callelix.model.plot._
import ai.callelix.plot.PlotFuncs._

object PlotExamples {

  def main(args: Array[String]): Unit = {
    linePlot1()
    linePlot3()
    ciboHist()
  }

  def linePlot1() = {

    // There are 37 random returns in [0, 0.1), one for each entry of dt1.
    val dv1 = DenseVector((0 to 36).map(x => Random.nextDouble() / 10).toArray)
    val stDate = Instant.parse("2017-01-31T00:00:00.000Z")
    // The range 0 to 1080 by 30 gives 37 dates, 30 days apart, and index i is plotted at x = i +
    // 1.
    val dt1 = (0 to 1080 by 30).map(x => stDate.plus(x, ChronoUnit.DAYS)).toArray

    var catDataMat =
      scala.collection.mutable.MutableList[CatData]()
    for (i <- 0 to dt1.length - 1) {
      var tmpRet = dv1(i)
      // A NaN, or a value whose text is "Infinity", is skipped, so its x position is left out of
      // the series.
      if (!tmpRet.isNaN) {
        if (!tmpRet.toString.equals("Infinity")) {
          catDataMat += CatData(i + 1, tmpRet, "fund")
        }
      }
    }

    // The running sum of returns is exponentiated, so returns 0.05 and 0.02 give index values
    // exp(0.05) ≈ 1.051 and exp(0.07) ≈ 1.073.
    val dvInd = exp(accumulate(DenseVector(catDataMat.map(x => x.y).toArray)))

    var catIndList =
      scala.collection.mutable.MutableList[CatData]()
    // The base point sits one step before the first kept x and has value 1.0. This throws if no
    // return was kept.
    catIndList += CatData(catDataMat(0).x - 1.0, 1.0, "fund")
    for (i <- 0 to catDataMat.length - 1) {
      catIndList += CatData(catDataMat(i).x, dvInd(i), "fund")
    }
    val catIndSeq = catIndList.toSeq

    // Full data in Point Form
    val lineData = catIndSeq.map { x =>
      Point(x.x, x.y)
    }

    // Axis min and max
    val xMin = catIndSeq.map(x => x.x).min
    val xMax = catIndSeq.map(x => x.x).max
    val yMin = catIndSeq.map(x => x.y).min
    val yMax = catIndSeq.map(x => x.y).max

    // Generate date labels
    val newIndStartDt = stDate.minus(30, ChronoUnit.DAYS)
    var dt2 =
      // The date 30 days before stDate is prepended, so dt2(k) is the date for x = k, and x = 0
      // maps to 2017-01-01.
      DenseVector.vertcat(DenseVector(Array(newIndStartDt)), DenseVector(dt1)).toArray

    var lineDateMap =
      // substring(0, 10) keeps the yyyy-MM-dd part of the Instant's ISO text.
      catIndSeq.map(x => x.x -> dt2(x.x.toInt).toString.substring(0, 10)).toMap
    // For x from 0 to 37, dtBrk is 6 and the ticks are 0, 6, …, 36. A span under 6 gives a zero
    // step, which the range rejects. Each tick must be a key of lineDateMap, or the lookup throws.
    val dtBrk = (xMax.toInt - xMin.toInt) / 6
    val dtBrks = (xMin to xMax by dtBrk.toDouble)
    val dtSeq = dtBrks.toArray.map(x => lineDateMap(x)).toSeq

    // visualization
    implicit val defaultTheme = edsTheme(fontSize = 15)

    // Because updatePlotBounds is false, the axes keep the line's own bounds, and the y axis is
    // fixed to the data's min and max.
    val plot0 = LinePlot(lineData)
      .discreteAxis(
        labels = dtSeq,
        values = dtBrks.toSeq,
        position = Position.Bottom,
        updatePlotBounds = false,
        align = 0.0,
        tickRenderer = Some(
          TickRenderer.axisTickRenderer(position = Position.Bottom, rotateText = 45.0))
      )
      .continuousAxis(
        boundsFn = _ => Bounds(yMin, yMax),
        position = Position.Left,
        updatePlotBounds = false
      )
      .xGrid()
      .yGrid()
      .frame()
      .render()
    displayPlot(plot0)
    println("Single Line Plot")
  }

  def linePlot3() = {

    var funds = Seq("fund 1", "fund 2", "fund 3")

    val stDate = Instant.parse("2017-01-31T00:00:00.000Z")
    val dt1 = (0 to 1080 by 30).map(x => stDate.plus(x, ChronoUnit.DAYS)).toArray

    var catDataMat =
      scala.collection.mutable.MutableList[CatData]()

    for (j <- 0 to 2) {
      // Each fund gets a fresh vector of 37 returns in [0, 0.01).
      val dv1 = DenseVector((0 to 36).map(x => Random.nextDouble() / 100).toArray)

      for (i <- 0 to dt1.length - 1) {
        var tmpRet = dv1(i)
        if (!tmpRet.isNaN) {
          if (!tmpRet.toString.equals("Infinity")) {
            catDataMat += CatData(i + 1, tmpRet, "fund " + (j + 1))
          }
        }
      }
    }

    var catIndList =
      scala.collection.mutable.MutableList[CatData]()
    // Every fund starts at x = 0 with value 1.0, whatever its first kept x is.
    catIndList += CatData(0.0, 1.0, "fund 1")
    catIndList += CatData(0.0, 1.0, "fund 2")
    catIndList += CatData(0.0, 1.0, "fund 3")

    for (j <- 0 to funds.length - 1) {
      // Rows are grouped by exact category text, so the names in funds must match "fund " + (j +
      // 1).
      var catSub = catDataMat.filter(_.category == funds(j))
      var dvInd = exp(accumulate(DenseVector(catSub.map(x => x.y).toArray)))

      for (i <- 0 to catSub.length - 1) {
        catIndList += CatData(catSub(i).x, dvInd(i), catSub(i).category)
      }
    }
    val catIndSeq = catIndList.toSeq

    // Axis min and max
    val xMin = catIndSeq.map(x => x.x).min
    val xMax = catIndSeq.map(x => x.x).max
    val yMin = catIndSeq.map(x => x.y).min
    val yMax = catIndSeq.map(x => x.y).max

    // Generate date labels
    val newIndStartDt = stDate.minus(30, ChronoUnit.DAYS)
    var dt2 =
      DenseVector.vertcat(DenseVector(Array(newIndStartDt)), DenseVector(dt1)).toArray

    var lineDateMap =
      catIndSeq.map(x => x.x -> dt2(x.x.toInt).toString.substring(0, 10)).toMap
    val dtBrk = (xMax.toInt - xMin.toInt) / 6
    // An integer range is used here, and each tick is converted back to Double for the map lookup.
    val dtBrks = (xMin.toInt to xMax.toInt by dtBrk)
    val dtSeq = dtBrks.toArray.map(x => lineDateMap(x.toDouble)).toSeq

    // visualization
    implicit val defaultTheme = edsTheme(fontSize = 15)

    // fund 1
    var subData = catIndSeq.filter(_.category == "fund 1")
    var subLineData = subData
      .map { x =>
        Point(x.x, x.y)
      }
      .toSeq

    // Colours are taken by fund index, so there are ten colours for at most ten funds.
    val edsColorsList = List(
      HEX("#3F4B8C"),
      HEX("#CF3500"),
      HEX("#96B3FF"),
      HEX("#007B82"),
      HEX("#454545"),
      HEX("#9E9590"),
      HSLA(317, 27, 59, 1.0),
      HSLA(354, 100, 81, 1.0),
      HSLA(22, 26, 49, 1.0),
      HSLA(17, 9, 70, 1.0)
    )

    var linesList =
      scala.collection.mutable.MutableList[Plot]()
    subData = catIndSeq.filter(_.category == funds(0))
    subLineData = subData
      .map { x =>
        Point(x.x, x.y)
      }
      .toSeq
    // Only the first layer draws grids. Every layer shares the same ybounds, so all lines use one
    // y scale.
    linesList += Overlay(
      LinePlot
        .series(subLineData, funds(0), edsColorsList(0))
        .xAxis()
        .yAxis()
        .xGrid()
        .yGrid()
        .ybounds(yMin, yMax))

    for (i <- 1 to funds.length - 1) {
      subData = catIndSeq.filter(_.category == funds(i))
      subLineData = subData
        .map { x =>
          Point(x.x, x.y)
        }
        .toSeq
      linesList += Overlay(
        LinePlot
          .series(subLineData, funds(i), edsColorsList(i))
          .xAxis()
          .yAxis()
          .ybounds(yMin, yMax))
    }

    var linesLessOne = linesList.drop(1)

    // For layers [p0, p1, p2], the fold gives p1.overlay(p2.overlay(p0)).
    var oplot = linesLessOne.foldRight(linesList(0))((x, y) => x.overlay(y))

    displayPlot(oplot.render())
    println("Multi Line Plot")
  }

  def ciboHist() = {

    val dv1 =
      // 10001 draws come from a normal distribution with mean 0.08 and standard deviation 0.12.
      DenseVector((0 to 10000).map(_ => Random.nextGaussian * 0.12 + 0.08).toArray)

    implicit val defaultTheme = edsTheme(fontSize = 30)

    // Values are scaled by 100 to percent, and the x bounds are the scaled data extremes.
    val xMin = min(dv1) * 100
    val xMax = max(dv1) * 100
    val x1 = (dv1.toArray.map(x => x * 100)).toSeq

    var histPlot = Histogram(
      x1,
      bins = 100,
      barRenderer = Some(BarRenderer.default(Some(HSLA(231, 38, 40, 0.7))))
    ).standard()
      .xbounds(xMin, xMax)
      .xLabel("Returns (%)")
      .render()

    displayPlot(histPlot)
    println("testing")

  }

}
