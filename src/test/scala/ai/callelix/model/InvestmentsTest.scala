/*
 * Checks the circe codecs of the investment models. It covers round trips, timestamps written as a
 * bare day but read back as instants, and maps keyed by instant that stay in time order. It also
 * checks the field a failed decode names. jan and feb are the month ends shared by the index
 * tests.
 */
package ai.callelix.model.investments

import java.time.Instant

import scala.collection.immutable.TreeMap

import ai.callelix.model.DecodeFailure
import io.circe.Json
import io.circe.parser.decode
import io.circe.syntax._
import org.junit.Assert._
import org.junit.Test

class InvestmentsTest {
  val jan = Instant.parse("2020-01-31T00:00:00Z")
  val feb = Instant.parse("2020-02-29T00:00:00Z")

  @Test def baseBenchMapRoundTripsAndNeedsAWholeOrder(): Unit = {
    val b = BaseBenchMap("FTSE All-Share", "FTAS", ".FTAS", true, true, false, "UK", "equity", "GBP", 2, "index")
    assertEquals(Right(b), decode[BaseBenchMap](b.asJson.noSpaces))
    // Turning order into 2.5 makes the decode fail at order, because a whole number is expected.
    assertEquals("order", DecodeFailure.field(decode[BaseBenchMap](b.asJson.noSpaces.replace("\"order\":2", "\"order\":2.5"))))
  }

  @Test def clientMapEncodersWriteNullOrDropTheKeyAndBothDecode(): Unit = {
    val c = ClientMap("TR1", "EK1", "TCK", "Fund", "Equity UK", "fund", "UK", None, "FTAS", "FTAS", "equity", "GBP",
      "OEIC", Some(BigDecimal(1500)), 1000, 0.5, 0.0, false, true, "default")
    // encodeClientMap writes the empty expense_ratio as null, while optionEncoder leaves the key
    // out; the decoder is expected to take both forms.
    val withNull = ClientMap.encodeClientMap(c)
    val dropped = ClientMap.optionEncoder(c)
    assertEquals(Some(Json.Null), withNull.hcursor.downField("expense_ratio").focus)
    assertFalse(dropped.asObject.get.contains("expense_ratio"))
    assertEquals(Right(c), withNull.as[ClientMap])
    assertEquals(Right(c), dropped.as[ClientMap])
    // client_custom, unlike expense_ratio, may not be missing.
    assertEquals("client_custom", DecodeFailure.field(dropped.mapObject(_.remove("client_custom")).as[ClientMap]))
  }

  @Test def invHistWritesTheDayAndReadsAnInstant(): Unit = {
    val h = InvHist("ABC", Instant.parse("2020-03-01T23:30:00Z"), BigDecimal("101.5"))
    assertEquals(Json.obj("code" -> Json.fromString("ABC"), "date" -> Json.fromString("2020-03-01"),
      "value" -> Json.fromBigDecimal(BigDecimal("101.5"))), h.asJson)
    // A space in place of T is accepted as long as the Z is there; without it, as in the last
    // assertion, decoding fails at date.
    assertEquals(Right(h), decode[InvHist]("""{"code": "ABC", "date": "2020-03-01 23:30:00Z", "value": 101.5}"""))
    // Decoding the encoded form gives midnight of the same day, because the 23:30 time is not
    // written.
    assertEquals(Right(h.copy(date = Instant.parse("2020-03-01T00:00:00Z"))), decode[InvHist](h.asJson.noSpaces))
    assertEquals("date", DecodeFailure.field(decode[InvHist]("""{"code": "ABC", "date": "2020-03-01 23:30:00", "value": 1}""")))
  }

  @Test def portfolioWritesDaysAndReadsInstants(): Unit = {
    val text = """{"id": 1, "obs_ts": "2021-03-04 05:06:07Z", "name": "Core", "acc_id": 2,
      "created_at": "2021-01-01T00:00:00Z", "currency_perspective": "GBP", "eds": true,
      "investment_wts": {"ABC": 0.6, "DEF": 0.4}, "total_value": 1000, "updated_at": "2021-03-04T23:59:00Z", "user_id": 3}"""
    val p = Portfolio(1, Instant.parse("2021-03-04T05:06:07Z"), "Core", 2, Instant.parse("2021-01-01T00:00:00Z"),
      "GBP", true, Map("ABC" -> BigDecimal("0.6"), "DEF" -> BigDecimal("0.4")), BigDecimal(1000),
      Instant.parse("2021-03-04T23:59:00Z"), 3)
    assertEquals(Right(p), decode[Portfolio](text))
    assertEquals(Right("2021-03-04"), p.asJson.hcursor.get[String]("updated_at"))
    assertEquals(Right(p.investment_wts), p.asJson.hcursor.get[Map[String, BigDecimal]]("investment_wts"))
    val day = Instant.parse("2021-03-04T00:00:00Z")
    // obs_ts and updated_at both fall back to midnight of their day on a round trip; created_at is
    // already at midnight and stays equal.
    assertEquals(Right(p.copy(obs_ts = day, updated_at = day)), decode[Portfolio](p.asJson.noSpaces))
  }

  /**
   * The data keys are out of time order and one uses a space instead of T. The closing brace is
   * left off so each test can append fields or close the object itself.
   */
  val indexText = """{"name": "FTSE", "code": ".FTSE", "frequency": "M", "currency": "GBP", "yld": false,
    "data": {"2020-02-29T00:00:00Z": 2.5, "2020-01-31 00:00:00Z": 1.5}"""

  @Test def reutersIndexKeepsItsDataInTimeOrder(): Unit = {
    val idx = decode[ReutersIndex](indexText + "}").right.get
    // Decoding sorts the keys by time, so January comes first although the text lists February
    // first, and encoding keeps that order.
    assertEquals(List(jan, feb), idx.data.keys.toList)
    assertEquals(List("2020-01-31T00:00:00Z", "2020-02-29T00:00:00Z"), idx.asJson.hcursor.downField("data").keys.get.toList)
    assertEquals(Right(idx), decode[ReutersIndex](idx.asJson.noSpaces))
    // A key without its Z fails the whole data map.
    assertEquals("data", DecodeFailure.field(decode[ReutersIndex](indexText.replace("29T00:00:00Z", "29T00:00:00") + "}")))
  }

  @Test def reutersIndexDBKeepsItsDataInTimeOrderAndNeedsBothTimestamps(): Unit = {
    val text = indexText + """, "created_at": "2020-03-01T00:00:00Z", "updated_at": "2020-03-02 00:00:00Z"}"""
    val idx = decode[ReutersIndexDB](text).right.get
    // Map equality ignores key order, so the time order is checked through the keys of the encoded
    // data on the next line.
    assertEquals(ReutersIndexDB("FTSE", ".FTSE", "M", "GBP", false, TreeMap(jan -> BigDecimal("1.5"), feb -> BigDecimal("2.5")),
      Instant.parse("2020-03-01T00:00:00Z"), Instant.parse("2020-03-02T00:00:00Z")), idx)
    assertEquals(List("2020-01-31T00:00:00Z", "2020-02-29T00:00:00Z"), idx.asJson.hcursor.downField("data").keys.get.toList)
    assertEquals("updated_at", DecodeFailure.field(decode[ReutersIndexDB](text.replace("\"updated_at\"", "\"u\""))))
  }

  @Test def reutersIndexDTRoundTrips(): Unit = {
    val idx = ReutersIndexDT("FTSE", ".FTSE", "M", "GBP", true, Map(feb -> BigDecimal("2.5"), jan -> BigDecimal("1.5")))
    // This is the same text with yld set to true; the Map built above lists February first, which
    // does not matter for map equality.
    assertEquals(Right(idx), decode[ReutersIndexDT](indexText.replace("false", "true") + "}"))
    assertEquals(Right(idx), decode[ReutersIndexDT](idx.asJson.noSpaces))
  }

  @Test def universeRoundTripsAndNeedsEveryList(): Unit = {
    val u = Universe(1, 1000, List("ABC", "DEF"), jan, List("GBP"), List("fund"), "UK funds", List("lipper"), feb)
    assertEquals(Right(u), decode[Universe](u.asJson.noSpaces))
    // Removing the sources list makes the decode fail there, so an absent list is not read as
    // empty.
    assertEquals("sources", DecodeFailure.field(u.asJson.mapObject(_.remove("sources")).as[Universe]))
  }
}
