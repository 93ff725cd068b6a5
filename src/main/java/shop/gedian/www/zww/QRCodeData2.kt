/*
 * Pairs an AddFriendQRBean payload with a QR type, defaulting to -1.
 */
package shop.gedian.www.zww

data class QRCodeData2(val data: AddFriendQRBean, val qrType: Int = -1)
