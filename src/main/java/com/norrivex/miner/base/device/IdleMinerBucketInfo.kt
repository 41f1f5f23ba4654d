/*
 * Holds a bucket's numeric id and name, both mutable, as one value.
 */
package com.norrivex.miner.base.device

data class IdleMinerBucketInfo(var bucketId: Int, var bucketName: String)
