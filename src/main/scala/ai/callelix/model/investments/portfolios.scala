/*
 * Defines a portfolio record and the circe JSON codecs that write and read it. Instants are
 * written as a UTC calendar date only, so a decoded value keeps just the day, while decoding also
 * accepts full instants. The portfolio encoder writes every field under its own name, and the
 * decoder reads the same names back in order. Instant map-key codecs are also provided as
 * implicits in the companion.
 */
package ai.callelix.model.investments

import java.time.{Instant, LocalDate, ZoneId}
import java.time.format.DateTimeFormatter
import scala.util.Try

import io.circe._
import io.circe.syntax._

case class Portfolio (
    id: Int,
    obs_ts: Instant,
    name: String,
    acc_id: Int,
    created_at: Instant,
    currency_perspective: String,
    eds: Boolean,
    investment_wts: Map[String, BigDecimal],
    total_value: BigDecimal,
    updated_at: Instant,
    user_id: Int
)

object Portfolio {
  /**
   * The UTC zone is required because an Instant has no calendar fields of its own, so formatting
   * it without a zone throws. With it, 2021-03-04T23:30:00Z formats as "2021-03-04".
   */
  val cassDateFormatter =
    DateTimeFormatter.ofPattern("yyyy-MM-dd")
      .withZone(ZoneId.of("UTC"))

  implicit val encodeInstant: Encoder[Instant] =
    Encoder.encodeString.contramap[Instant](cassDateFormatter.format(_))
  // accepts timestamps written with a space between date and time
  implicit val decodeInstant: Decoder[Instant] = Decoder.decodeString.emapTry { str =>
    // A bare date, as encodeInstant writes it, reads as the start of that UTC day. Otherwise a full
    // instant with a zone is needed: "2021-03-04 05:06:07Z" becomes "2021-03-04T05:06:07Z".
    Try(LocalDate.parse(str, cassDateFormatter).atStartOfDay(ZoneId.of("UTC")).toInstant)
      .orElse(Try(Instant.parse(str.replace(" ", "T"))))
  }
  /**
   * Keys use the ISO form with a T, such as "2021-03-04T05:06:07Z", which the key decoder below
   * reads back unchanged.
   */
  implicit val instantKeyEncoder: KeyEncoder[Instant] = new KeyEncoder[Instant] {
    override def apply(instant: Instant): String = instant.toString
  }
  implicit val instantKeyDecoder: KeyDecoder[Instant] = new KeyDecoder[Instant] {
    override def apply(key: String): Option[Instant] =
      // A malformed key gives None, which fails the decode.
      Try(Instant.parse(key.replace(" ","T"))).toOption
  }

  /**
   * The obs_ts, created_at and updated_at fields go through encodeInstant, so only their UTC date
   * is written.
   */
  implicit val encodePortfolio: Encoder[Portfolio] =
    new Encoder[Portfolio] {
      final def apply(a: Portfolio): Json = Json.obj(
        ("id", Json.fromInt(a.id)),
        ("obs_ts", a.obs_ts.asJson),
        ("name", Json.fromString(a.name)),
        ("acc_id", Json.fromInt(a.acc_id)),
        ("created_at", a.created_at.asJson),
        ("currency_perspective", Json.fromString(a.currency_perspective)),
        ("eds", Json.fromBoolean(a.eds)),
        ("investment_wts", a.investment_wts.asJson),
        ("total_value", a.total_value.asJson),
        ("updated_at", a.updated_at.asJson),
        ("user_id", Json.fromInt(a.user_id))
      )
    }
  implicit val decodePortfolio: Decoder[Portfolio] =
    new Decoder[Portfolio] {
      // Each step returns an Either, so decoding stops at the first field that is missing or of
      // the wrong type and reports that error.
      final def apply(c: HCursor): Decoder.Result[Portfolio] =
        for {
          id <- c.downField("id").as[Int]
          obs_ts <- c.downField("obs_ts").as[Instant]
          name <- c.downField("name").as[String]
          acc_id <- c.downField("acc_id").as[Int]
          created_at <- c.downField("created_at").as[Instant]
          currency_perspective <- c.downField("currency_perspective").as[String]
          eds <- c.downField("eds").as[Boolean]
          investment_wts <- c.downField("investment_wts").as[Map[String,BigDecimal]]
          total_value <- c.downField("total_value").as[BigDecimal]
          updated_at <- c.downField("updated_at").as[Instant]
          user_id <- c.downField("user_id").as[Int]
        } yield {
          Portfolio(id, obs_ts, name, acc_id, created_at, currency_perspective,
              eds, investment_wts, total_value, updated_at, user_id)
        }
    }
}
