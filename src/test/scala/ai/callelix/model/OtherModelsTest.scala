/*
 * Checks the circe codecs of AssetLoads, TrackingIndex, TrackingIndexDT and CatData from several
 * model packages; trackingText is shared by both tracking tests.
 */
package ai.callelix.model

import java.time.Instant

import ai.callelix.model.plot.CatData
import ai.callelix.model.risk.AssetLoads
import ai.callelix.model.tracking.{TrackingIndex, TrackingIndexDT}
import io.circe.Json
import io.circe.parser.decode
import io.circe.syntax._
import org.junit.Assert._
import org.junit.Test

class OtherModelsTest {
  @Test def assetLoadsOptionalFieldsTakeNullOrAMissingKey(): Unit = {
    val a = AssetLoads("ABC", "default", "2020-01-31", Some(Map("MOM" -> 0.5)), Some("g1"), Map("MOM" -> 0.4), Some("ref"))
    assertEquals(Right(a), decode[AssetLoads](a.asJson.noSpaces))
    val bare = a.copy(enforced = None, group = None, reference = None)
    // With the three options empty, the encoder writes group as null, yet a text that leaves
    // enforced, group and reference out entirely decodes to the same value.
    assertEquals(Some(Json.Null), bare.asJson.hcursor.downField("group").focus)
    assertEquals(Right(bare), decode[AssetLoads](bare.asJson.noSpaces))
    assertEquals(Right(bare), decode[AssetLoads]("""{"code": "ABC", "custom": "default", "est_ymd": "2020-01-31", "loads": {"MOM": 0.4}}"""))
    // loads, unlike the optional fields, must be present.
    assertEquals("loads", DecodeFailure.field(decode[AssetLoads]("""{"code": "ABC", "custom": "d", "est_ymd": "e"}""")))
  }

  /**
   * returns lists February before January, and one of its keys uses a space instead of T;
   * created_at also uses a space.
   */
  val trackingText = """{"id": 1, "client_name": "acme", "comparison_id": 2, "currency_perspective": "GBP",
    "eds_originated": true, "recommendation_id": 3,
    "returns": {"2020-02-29T00:00:00Z": 0.02, "2020-01-31 00:00:00Z": 0.01}, "title": "Growth",
    "tracking_type": "daily", "updated_at": "2020-03-01T00:00:00Z", "created_at": "2020-01-01 00:00:00Z"}"""

  @Test def trackingIndexKeepsReturnsInTimeOrder(): Unit = {
    val t = decode[TrackingIndex](trackingText).right.get
    assertEquals(List(Instant.parse("2020-01-31T00:00:00Z"), Instant.parse("2020-02-29T00:00:00Z")), t.returns.keys.toList)
    assertEquals(List("2020-01-31T00:00:00Z", "2020-02-29T00:00:00Z"), t.asJson.hcursor.downField("returns").keys.get.toList)
    assertEquals(Right(t), decode[TrackingIndex](t.asJson.noSpaces))
    // Only the end of the text matches 00Z"}, so this strips the Z from created_at alone.
    assertEquals("created_at", DecodeFailure.field(decode[TrackingIndex](trackingText.replace("00Z\"}", "00\"}"))))
    assertEquals("returns", DecodeFailure.field(decode[TrackingIndex](trackingText.replace("29T00:00:00Z", "29T00:00:00"))))
  }

  @Test def trackingIndexDTRoundTrips(): Unit = {
    val t = decode[TrackingIndexDT](trackingText).right.get
    // TrackingIndexDT reads returns as BigDecimal and reads created_at, with its space, as
    // midnight on 1 January.
    assertEquals(Map(Instant.parse("2020-01-31T00:00:00Z") -> BigDecimal("0.01"),
      Instant.parse("2020-02-29T00:00:00Z") -> BigDecimal("0.02")), t.returns)
    assertEquals(Instant.parse("2020-01-01T00:00:00Z"), t.created_at)
    assertEquals(Right(t), decode[TrackingIndexDT](t.asJson.noSpaces))
    assertEquals("returns", DecodeFailure.field(decode[TrackingIndexDT](trackingText.replace("29T00:00:00Z", "29T00:00:00"))))
  }

  @Test def catDataWritesNaNAsNull(): Unit = {
    val c = CatData(1.0, 2.5, "fund")
    assertEquals(Right(c), decode[CatData](c.asJson.noSpaces))
    assertEquals(Some(Json.Null), CatData(Double.NaN, 2.5, "fund").asJson.hcursor.downField("x").focus)
    // category must be present; x and y given as integers are not what fails.
    assertEquals("category", DecodeFailure.field(decode[CatData]("""{"x": 1, "y": 2}""")))
  }
}
