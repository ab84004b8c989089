/*
 * Models a recommendation record and converts it to and from JSON with circe, and to a flat
 * positional array. The encoder writes each field under its own name and renders the date as a UTC
 * calendar day through cassDateFormatter. The decoder reads the same keys back and accepts either
 * that day form or a full ISO instant. Because encoding drops the time of day, a decoded date
 * comes back at UTC midnight.
 */
package ai.callelix.model.eds

import java.time.format.DateTimeFormatter
import java.time.{Instant, LocalDate, ZoneId}
import scala.reflect.runtime.universe._

import scala.util.Try
import io.circe.{Decoder, Encoder, HCursor, Json}
import io.circe.syntax._

case class Recommendation(client_name: String, recommendation_id: Int, code: String, weight: BigDecimal, title: String,
                          eds_originated: Boolean, comparison_id: Int, recommendation_date: Instant, wide_set: Boolean,
                          currency_perspective: String, main_user_id: Int, account_id: Int) {

  /**
   * Values follow the constructor's declaration order, so code that reads the array by index
   * depends on this order.
   */
  def toArray:Array[Any] = Array(client_name, recommendation_id, code, weight, title,
                                 eds_originated, comparison_id, recommendation_date, wide_set,
                                 currency_perspective, main_user_id, account_id)
}

object Recommendation {

  /**
   * Uses runtime reflection to gather the case-field getter symbols of T, so a TypeTag for T must
   * be available at the call site.
   */
  def classAccessors[T: TypeTag]: List[MethodSymbol] = typeOf[T].members.collect {
    case m: MethodSymbol if m.isCaseAccessor => m
  }.toList

  /**
   * The UTC zone is required because an Instant alone has no year, month or day to format; for
   * example, 2020-01-02T23:59:00Z formats as "2020-01-02".
   */
  val cassDateFormatter =
    DateTimeFormatter.ofPattern("yyyy-MM-dd")
      .withZone(ZoneId.of("UTC"))

  // Encoders and Decoders
  implicit val encodeInstant: Encoder[Instant] =
    // Only the date part is written, so 2020-01-02T23:59:00Z becomes "2020-01-02" and decodes back
    // as 2020-01-02T00:00:00Z.
    Encoder.encodeString.contramap[Instant](cassDateFormatter.format)

  implicit val decodeInstant: Decoder[Instant] =
    // Reads the date that encodeInstant writes as the start of that UTC day, or else a full ISO
    // instant with a zone. A space between date and time is first turned into "T", so
    // "2020-01-02 03:04:05Z" parses.
    Decoder.decodeString.emapTry { str =>
      Try(LocalDate.parse(str, cassDateFormatter).atStartOfDay(ZoneId.of("UTC")).toInstant)
        .orElse(Try(Instant.parse(str.replace(" ", "T"))))
    }

  /**
   * These keys must match the ones decodeRecommendation reads, so renaming one means renaming the
   * other.
   */
  implicit val encodeRecommendation = new Encoder[Recommendation] {
    final def apply(a: Recommendation): Json = Json.obj(
      ("client_name", Json.fromString(a.client_name)),
      ("recommendation_id", Json.fromInt(a.recommendation_id)),
      ("code", Json.fromString(a.code)),
      ("weight", Json.fromBigDecimal(a.weight)),
      ("title", Json.fromString(a.title)),
      ("eds_originated", Json.fromBoolean(a.eds_originated)),
      ("comparison_id", Json.fromInt(a.comparison_id)),
      ("recommendation_date", a.recommendation_date.asJson),
      ("wide_set", Json.fromBoolean(a.wide_set)),
      ("currency_perspective", Json.fromString(a.currency_perspective)),
      ("main_user_id", Json.fromInt(a.main_user_id)),
      ("account_id", Json.fromInt(a.account_id))
    )
  }

  implicit val decodeRecommendation = new Decoder[Recommendation] {
    final def apply(c: HCursor): Decoder.Result[Recommendation] =
      // The Either comprehension stops at the first missing or ill-typed key. For example, a
      // missing "title" yields a DecodingFailure, and later keys are never read.
      for {
        client_name <- c.downField("client_name").as[String]
        recommendation_id <- c.downField("recommendation_id").as[Int]
        code <- c.downField("code").as[String]
        weight <- c.downField("weight").as[BigDecimal]
        title <- c.downField("title").as[String]
        eds_originated <- c.downField("eds_originated").as[Boolean]
        comparison_id <- c.downField("comparison_id").as[Int]
        // Resolves to decodeInstant, the implicit defined above.
        recommendation_date <- c.downField("recommendation_date").as[Instant]
        wide_set <- c.downField("wide_set").as[Boolean]
        currency_perspective <- c.downField("currency_perspective").as[String]
        main_user_id <- c.downField("main_user_id").as[Int]
        account_id <- c.downField("account_id").as[Int]
      } yield {
        Recommendation(client_name, recommendation_id, code, weight, title,
                       eds_originated, comparison_id, recommendation_date, wide_set,
                       currency_perspective, main_user_id, account_id)
      }
  }
}
