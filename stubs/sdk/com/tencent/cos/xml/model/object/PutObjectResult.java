/*
 * Stand-in for Tencent Cloud's object storage SDK (com.tencent.cos.xml): a stored object.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

public class PutObjectResult extends CosXmlResult {
}
