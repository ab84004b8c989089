package ai.callelix.plot

import ai.callelix.model.matrix.SparseHistMat
import ai.callelix.model.plot.CatData
import com.cibo.evilplot.numeric.Point

import scala.collection.mutable

import breeze.linalg._
import breeze.numerics._
import com.cibo.evilplot.geometry.Drawable
import com.cibo.evilplot.numeric.Bounds
import com.cibo.evilplot.plot._
import com.cibo.evilplot.plot.aesthetics.DefaultTheme._
import com.cibo.evilplot.plot.components.Position
import com.cibo.evilplot.plot.renderers.{BarRenderer, TickRenderer}

object CiboPlots {
    
    def singleHist(input: DenseVector[Double],
                   xlab: String = "",
                   nbins: Int = 100, fontSize: Double = 30,
                   mplyr: Double = 100.0): Drawable = {
        
        import com.cibo.evilplot.plot.aesthetics.Theme
        import com.cibo.evilplot.colors.HSLA
        
        // The implicit theme must be in scope before the plot builders are called, or they fall
        // back to the imported default.
        implicit val defaultTheme: Theme = PlotFuncs.edsTheme(fontSize)
        // Bounds use the same scaling as the plotted values
        val xMin = min(input) * mplyr
        val xMax = max(input) * mplyr
        // This uses the same multiplier as the bounds, e.g. 0.012 * 100 = 1.2.
        val scaled = input.toArray.map(_ * mplyr).toSeq
        
        Histogram(scaled,
            bins = nbins,
            barRenderer = Some(BarRenderer
            .default(Some(HSLA(231, 38, 40, 0.7))))
        )
            .standard()
            .xbounds(xMin, xMax)
            .xLabel(xlab)
            .render()
    }
    
    
    //-------------------------------------------------------------------------------
    //
    // Create an "Index" representation of the columns that have been converted
    //   to returns.
    // Function is based around the CatData data structure:
    //  > x          : numeric  (e.g., time index value)
    //  > y          : numeric  (e.g., return value)
    //  > category   : String   (e.g., security name)
    //
    // This example uses Line Plots as the "Index" representation.
    //
    //-------------------------------------------------------------------------------
    def singleRetToIndPlot(input: DenseVector[Double],
                           dates: Array[java.time.Instant],
                           name: String,
                           fontSize: Double = 15): Drawable = {
        
        // Format data as input for "CatData" if a single equity
        val catDataMat = mutable.MutableList[CatData]()
        
        for (i <- 0 to input.length - 1) {
            // Only NaN and positive infinity are dropped, since the check compares against the
            // text "Infinity"; negative infinity is kept.
            if (!input(i).isNaN && input(i).toString != "Infinity") {
                // x is the 1-based row position, so a dropped row leaves a gap in x rather than
                // shifting later points down.
                catDataMat += CatData(i+1, input(i), name)
            }
        }
        
        // Be sure to add an extra day for the base index-starting point (e.g., 1.0) &
        //   add one more observation for when creating the plot labels for the x-axis
        val catIndList = mutable.MutableList[CatData]()
        
        // The base point sits one step before the first kept row and starts the index at 1.0. If
        // every value was dropped, min throws on the empty list.
        val tmpStartI = catDataMat.map(_.x).min - 1
        catIndList += CatData(tmpStartI, 1.0, name)
        
        // Convert from returns to the index value (e.g., cumulative product)
        val dvInd = exp(accumulate(DenseVector(catDataMat.map(_.y).toArray)))
        
        // Returns are summed and then exponentiated, so they act as log returns. For example, 0.1
        // and -0.05 give 1.105 and then exp(0.05) = 1.051.
        for (i <- 0 to catDataMat.length - 1) {
            catIndList += CatData(catDataMat(i).x, dvInd(i), name)
        }
        
        // Convert to Sequence in order to create Plot w/ EvilPlot framework
        val catIndSeq = catIndList.toSeq
        
        //-------------------------------------------------------------------------
        //
        //  This code chunk creating a single Line-Series Plot
        //
        //-------------------------------------------------------------------------
        val lineData = catIndSeq.map { p =>
            Point(p.x, p.y)
        }
        
        //-------------------------------------------------------------------------
        //
        //  Add "pretty-axis" labels for graphing (mapping of the x (index)
        //    to the date (formatted as a string: YYYY-MM-dd )
        //   This code chunk converts the index-integers to strings for the x-axis
        //
        //-------------------------------------------------------------------------
        
        val xMin = catIndSeq.map(x => x.x).min
        val xMax = catIndSeq.map(x => x.x).max
        val yMin = catIndSeq.map(x => x.y).min
        val yMax = catIndSeq.map(x => x.y).max
        
        // Need to add extra date to the index to avoid missing last date
        val newIndStartDt = PlotFuncs.findPreviousMonth(dates.min)
        // Prepending one earlier date makes dt2(0) the base point's date and dt2(k) equal
        // dates(k-1), which matches x = i + 1.
        val dt2 = DenseVector.vertcat(DenseVector(newIndStartDt), DenseVector(dates)).toArray
        
        // The first 10 characters of an Instant's text form are yyyy-MM-dd. Every x from xMin to
        // xMax has an entry, so a tick that falls on a dropped row still gets its date.
        val lineDateMap = (xMin.toInt to xMax.toInt).map(x =>
            x.toDouble -> dt2(x).toString.substring(0, 10)).toMap
        
        // The step is a sixth of the x span, e.g. 0..60 gives a step of 10 and 7 ticks, and at
        // least 1 for a span under 6.
        val dtBrk = math.max(1, (xMax.toInt - xMin.toInt) / 6)
        val dtBrks = (xMin.toInt to xMax.toInt by dtBrk).toList
        
        val dtSeq = dtBrks.toArray.map(x => lineDateMap(x.toDouble)).toSeq
        
        //-------------------------------------------------------------------------
        //
        // Plot the Single-Series LinePlot w/ Date-Time Labels
        //
        //-------------------------------------------------------------------------
        import com.cibo.evilplot.plot.aesthetics.DefaultTheme._
        import com.cibo.evilplot.plot.aesthetics.Theme
        implicit val defaultTheme: Theme = PlotFuncs.edsTheme(fontSize)
        
        LinePlot(lineData)
                .discreteAxis(
                    dtSeq, dtBrks.map(_.toDouble).toSeq,
                    Position.Bottom, false, align = 0.0,
                    tickRenderer = Some(TickRenderer.axisTickRenderer(
                        Position.Bottom, rotateText = 45.0))
                )
                .continuousAxis(_ => Bounds(yMin, yMax), Position.Left, updatePlotBounds = false)
                .xGrid()
                .yGrid()
                .frame()
                .render()
    }
    
    //-------------------------------------------------------------------------------
    //
    // Create an "Index" representation of the equity/fund columns that have been converted
    //   to returns.
    // Function is based around the CatData data structure:
    //  > x          : numeric  (e.g., time index value)
    //  > y          : numeric  (e.g., return value)
    //  > category   : String   (e.g., security name)
    //
    // This example uses Line Plots as the "Index" representation.
    //
    //-------------------------------------------------------------------------------
    def multiRetToIndPlot(input: SparseHistMat,
                          catNms: Array[String],
                          fontSize: Double = 15): Drawable = {
        
        // Convert the dated return matrix to the format necessary for EvilPlot functions
        val catDataMat = mutable.MutableList[CatData]()
        
        val dt1 = input.datedMat.dates
        
        // Column j is named catNms(j), so catNms needs at least as many entries as the matrix has
        // columns.
        for (j <- 0 to input.datedMat.mat.cols - 1) {
            
            val dv1 = input.datedMat.mat(::, j)
            for (i <- 0 to dt1.length - 1) {
                val tmpRet = dv1(i)
                if (!tmpRet.isNaN && tmpRet.toString != "Infinity") {
                    catDataMat += CatData(i+1, tmpRet, catNms(j))
                }
            }
        }
        
        // Be sure to add an extra day for the base index-starting point (e.g., 1.0) &
        //   add one more observation for when creating the plot labels for the x-axis
        val catIndList = mutable.MutableList[CatData]()
        // Each name needs at least one finite value, or min throws on the empty subset.
        for (j <- 0 to catNms.length - 1) {
            val catSub = catDataMat.filter(_.category == catNms(j))
            val tmpStartI = catSub.map(_.x).min - 1
            catIndList += CatData(tmpStartI, 1.0, catNms(j))
        }
        
        // Convert from returns to the index value (e.g., cumulative product)
        for (j <- 0 to catNms.length - 1) {
            val catSub    = catDataMat.filter(_.category == catNms(j))
            // Rows were added column by column in row order, so each filtered subset is already in
            // time order and is accumulated on its own.
            val dvInd     = exp(accumulate(DenseVector(catSub.map(_.y).toArray)))
            
            for (i <- 0 to catSub.length - 1) {
                catIndList += CatData(catSub(i).x, dvInd(i), catSub(i).category)
            }
        }
        
        //-------------------------------------------------------------------------
        //
        //   Convert to Sequence in order to create Plot w/ EvilPlot framework
        //
        //-------------------------------------------------------------------------
        val catIndSeq = catIndList.toSeq
        
        //-------------------------------------------------------------------------
        //
        //  Add "pretty-axis" labels for graphing (mapping of the x (index)
        //    to the date (formatted as a string: YYYY-MM-dd )
        //   This code chunk converts the index-integers to strings for the x-axis
        //
        //-------------------------------------------------------------------------
        val xMin = catIndSeq.map(x => x.x).min
        val xMax = catIndSeq.map(x => x.x).max
        val yMin = catIndSeq.map(x => x.y).min
        val yMax = catIndSeq.map(x => x.y).max
        
        // Need to add extra date to the index to avoid missing last date
        val newIndStartDt = PlotFuncs.findPreviousMonth(dt1.min)
        // All columns share one date vector, so a single lookup covers every series.
        val dt2 = DenseVector.vertcat(DenseVector(newIndStartDt), DenseVector(dt1)).toArray
        
        val lineDateMap = (xMin.toInt to xMax.toInt).map(x =>
            x.toDouble -> dt2(x).toString.substring(0, 10)).toMap
        
        // As in the single-series case, the step is at least 1.
        val dtBrk = math.max(1, (xMax.toInt - xMin.toInt) / 6)
        val dtBrks = (xMin.toInt to xMax.toInt by dtBrk)
        
        val dtSeq = dtBrks.toArray.map(x => lineDateMap(x.toDouble)).toSeq
        
        //-------------------------------------------------------------------------
        //
        //  This code chunk creating a multi-series line-plot for each security/index
        //
        //-------------------------------------------------------------------------
        implicit val defaultTheme: com.cibo.evilplot.plot.aesthetics.Theme = PlotFuncs.edsTheme(fontSize)
        
        var subData = catIndSeq.filter(_.category == catNms(0))
        var subLineData = subData.map { p =>
            Point(p.x, p.y)}.toSeq
        
        val linesList = mutable.MutableList[Plot]()
        
        subData = catIndSeq.filter(_.category == catNms(0))
        subLineData = subData.map(x => Point(x.x, x.y)).toSeq
        
        // Only the first series carries the date ticks, grids and x bounds. The others set y bounds
        // only, so that every layer shares the same vertical scale.
        linesList += Overlay(LinePlot
            .series(subLineData, catNms(0), PlotFuncs.edsColorsList(0))
            .discreteAxis(dtSeq, dtBrks.map(_.toDouble).toSeq, Position.Bottom, false, align = 0.0,
                tickRenderer = Some(TickRenderer.axisTickRenderer(Position.Bottom, rotateText = 45.0)))
            .yAxis()
            .xGrid()
            .yGrid()
            .ybounds(yMin, yMax)
            .xbounds(xMin, xMax))
        
        // Series i takes colour edsColorsList(i), so that list needs an entry for each name.
        for (i <- 1 to catNms.length - 1) {
            subData = catIndSeq.filter(_.category == catNms(i))
            subLineData = subData.map(x => Point(x.x, x.y)).toSeq
            
            linesList += Overlay(LinePlot
                .series(subLineData, catNms(i), PlotFuncs.edsColorsList(i))
                .xAxis()
                .yAxis()
                .ybounds(yMin, yMax))
        }
        
        val linesLessOne = linesList.drop(1)
        // With layers L0, L1 and L2, foldRight builds L1.overlay(L2.overlay(L0)). linesList(0)
        // requires at least one name.
        val oplot = linesLessOne.foldRight(linesList(0)) {_.overlay(_)}
        oplot.render()
    }
}
