package com.oblebex.rider.utils

object LTTBSampleHelper {
    /**
     * Downsamples to n values with largest-triangle-three-buckets, using the list index as x.
     * Returns data itself when n is 0 or not below data.size. Otherwise the result holds the first
     * value, one value per bucket, and the last.
     */
    fun lttb1D(data: List<Float>, n: Int): List<Float> {
        if (n >= data.size || n == 0) {
            return data
        }

        val sampled = mutableListOf<Float>()
        // The first and last points are left out of the buckets. For 10 points and n = 5, each
        // bucket spans 8 / 3 ≈ 2.67 indices.
        val bucketSize = (data.size - 2) / (n - 2).toDouble()

        // Always add the first point
        sampled.add(data[0])

        var a = 0
        for (i in 0 until n - 2) {
            // With 2.67, the next bucket for i = 0 covers indices 3 to 5. The end is clamped to
            // data.size.
            val nextBucketStart = ((i + 1) * bucketSize + 1).toInt()
            val nextBucketEnd = ((i + 2) * bucketSize + 1).toInt().coerceAtMost(data.size)

            // Get all the data points in the next bucket
            val nextBucketData = (nextBucketStart until nextBucketEnd).toList()
            val nextBucketXAvg = nextBucketData.average()
            val nextBucketYAvg = nextBucketData.map { data[it] }.average()

            // Find the point with the maximum area in the current bucket
            var maxArea = -1.0
            var maxAreaPointIndex = a

            // Candidates run from just after the previous pick up to the start of the next bucket.
            for (j in  a + 1 until nextBucketStart.coerceAtMost(data.size - 1)) {
                // This is the area of the triangle formed by the previous pick, candidate j and
                // the mean point of the next bucket. The largest area keeps the most shape.
                val area = 0.5 * Math.abs(
                    (a - nextBucketXAvg) * (data[j] - data[a]) - (a - j) * (nextBucketYAvg - data[a])
                )

                if (area > maxArea) {
                    maxArea = area
                    maxAreaPointIndex = j
                }
            }

            // Add the point with the maximum area to the sampled data
            sampled.add(data[maxAreaPointIndex])

            // Move to the next bucket
            a = maxAreaPointIndex
        }

        // Always add the last point
        sampled.add(data.last())


        // 查找originData的最大值dataMax
        val dataMax = data.maxOrNull()!!

        // 查找采样结果中的最大值sampledMax
        val sampledMax = sampled.maxOrNull()!!

        // 查找sampledMax在采样结果中的位置
        val index = sampled.indexOf(sampledMax)

        // 用dataMax替换sampled中对应的值
        if (index >= 0) {
            // Keeps the peak: the first occurrence of the largest sampled value takes the overall
            // maximum. For example, a sampled 280 becomes 300 if 300 was skipped, and it stays at
            // the 280's position.
            sampled[index] = dataMax
        }

        return sampled
    }
}
