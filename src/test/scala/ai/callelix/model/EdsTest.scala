/*
 * Checks the circe codecs and helper methods of Recommendation and RecKey against one record, rec,
 * and the JSON text that holds the same values. Each test edits text by plain string replacement.
 * It then compares the decode result with rec, or asks DecodeFailure.field which top-level field
 * the failed decode stopped at.
 */
package ai.callelix.model.eds

import java.time.Instant

import ai.callelix.model.DecodeFailure
import io.circe.parser.decode
import io.circe.syntax._
import org.junit.Assert._
import org.junit.Test

class EdsTest {
  val rec = Recommendation("acme", 7, "ABC", BigDecimal("0.25"), "Growth", true, 3,
    Instant.parse("2020-01-02T23:30:00Z"), false, "GBP", 11, 12)
  val text = """{"client_name": "acme", "recommendation_id": 7, "code": "ABC", "weight": 0.25,
    "title": "Growth", "eds_originated": true, "comparison_id": 3,
    "recommendation_date": "2020-01-02T23:30:00Z", "wide_set": false, "currency_perspective": "GBP",
    "main_user_id": 11, "account_id": 12}"""

  @Test def recommendationWritesTheDayAndReadsAnInstant(): Unit = {
    // Encoding keeps only the day of recommendation_date, so the expected JSON is text with
    // 2020-01-02T23:30:00Z cut to 2020-01-02.
    assertEquals(io.circe.parser.parse(text.replace("2020-01-02T23:30:00Z", "2020-01-02")), Right(rec.asJson))
    assertEquals(Right(rec), decode[Recommendation](text))
    // The round trip therefore loses the time: 23:30 on 2 January comes back as midnight of that
    // day.
    assertEquals(Right(rec.copy(recommendation_date = Instant.parse("2020-01-02T00:00:00Z"))),
      decode[Recommendation](rec.asJson.noSpaces))
  }

  @Test def recommendationDateTakesASpaceButNeedsAZone(): Unit = {
    assertEquals(Right(rec), decode[Recommendation](text.replace("02T23", "02 23")))
    // Dropping the trailing Z leaves a timestamp with no zone, and the decode is expected to fail
    // at recommendation_date.
    assertEquals("recommendation_date", DecodeFailure.field(decode[Recommendation](text.replace(":00Z", ":00"))))
  }

  @Test def decodingStopsAtTheFirstMissingOrMistypedField(): Unit = {
    val noCodeNorTitle = text.replace("\"code\"", "\"c\"").replace("\"title\"", "\"t\"")
    // Both code and title are renamed away, but only code, which comes first in the record, is
    // reported.
    assertEquals("code", DecodeFailure.field(decode[Recommendation](noCodeNorTitle)))
    assertEquals("recommendation_id", DecodeFailure.field(decode[Recommendation](text.replace(": 7,", ": \"seven\","))))
  }

  @Test def arraysKeepConstructorOrder(): Unit = {
    assertArrayEquals(Array[AnyRef]("acme", Int.box(7), "ABC", BigDecimal("0.25"), "Growth", Boolean.box(true),
      Int.box(3), Instant.parse("2020-01-02T23:30:00Z"), Boolean.box(false), "GBP", Int.box(11), Int.box(12)),
      rec.toArray.map(_.asInstanceOf[AnyRef]))
    assertArrayEquals(Array[AnyRef]("acme", "Growth", Int.box(3), Int.box(7)),
      RecKey("acme", "Growth", 3, 7).toArray.map(_.asInstanceOf[AnyRef]))
  }

  @Test def classAccessorsListTheConstructorFields(): Unit = {
    assertEquals(Set("client_name", "recommendation_id", "code", "weight", "title", "eds_originated",
      "comparison_id", "recommendation_date", "wide_set", "currency_perspective", "main_user_id", "account_id"),
      Recommendation.classAccessors[Recommendation].map(_.name.toString).toSet)
    // Both sides are sorted, so this checks only the names and not their order.
    assertEquals(List("client", "title", "comp_id", "rec_id").sorted,
      Recommendation.classAccessors[RecKey].map(_.name.toString).sorted)
  }
}
