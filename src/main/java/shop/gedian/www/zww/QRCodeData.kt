/*
 * Generic holder pairing any payload with a QR type, defaulting to -1.
 */
package shop.gedian.www.zww

class QRCodeData<T>(val data: T, val qrType: Int = -1)
