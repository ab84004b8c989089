/*
 * Checks the circe codecs of Factors, FactorsMap and FSlong: round trips, the written form of map
 * keys and of NaN, and the field at which a broken decode stops.
 */
package ai.callelix.model.factors

import java.time.Instant

import ai.callelix.model.DecodeFailure
import io.circe.Json
import io.circe.parser.decode
import io.circe.syntax._
import org.junit.Assert._
import org.junit.Test

class FactorsTest {
  @Test def factorsRoundTripWithValuesKeyedByInstant(): Unit = {
    val f = Factors("MOM", "Momentum", "12-1 momentum", "UK", "style",
      Map(Instant.parse("2020-01-31T00:00:00Z") -> 0.5, Instant.parse("2020-02-29T00:00:00Z") -> -0.25),
      Instant.parse("2020-03-01T12:00:00Z"))
    // The values map is written with each instant as an ISO string key, here 2020-01-31T00:00:00Z.
    assertEquals(Some(Json.fromDoubleOrNull(0.5)), f.asJson.hcursor.downField("values").downField("2020-01-31T00:00:00Z").focus)
    assertEquals(Right(f), decode[Factors](f.asJson.noSpaces))
    val spaced = f.asJson.noSpaces.replace("2020-02-29T", "2020-02-29 ")
    assertEquals(Right(f), decode[Factors](spaced))
    // One unreadable key fails the whole map, so the failure names values rather than the key.
    assertEquals("values", DecodeFailure.field(decode[Factors](spaced.replace("2020-02-29 00:00:00Z", "Feb"))))
  }

  @Test def factorsMapRoundTrips(): Unit = {
    val m = FactorsMap("MOM", "Momentum", "style", "UK")
    assertEquals(Right(m), decode[FactorsMap](m.asJson.noSpaces))
    assertEquals("region", DecodeFailure.field(decode[FactorsMap]("""{"code":"a","name":"b","factor_type":"c"}""")))
  }

  @Test def fsLongWritesNaNAsNull(): Unit = {
    val fs = FSlong("ABC", "MOM", "m1", "all", 1.5, Double.NaN, 0.25)
    val json = fs.asJson
    assertEquals(Some(Json.Null), json.hcursor.downField("sd").focus)
    // NaN never equals itself, so the decoded sd is checked with isNaN instead of by equality.
    assertTrue(decode[FSlong](json.noSpaces).right.get.sd.isNaN)
  }
}
