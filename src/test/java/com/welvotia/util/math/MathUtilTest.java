/*
 * Checks MathUtil's vector arithmetic and its error cases, spectral and k-means clustering on
 * Apache Commons Math matrices, string forms of matrices and clusters, and distance in miles
 * between coordinates. The list helper builds mutable ArrayLists of boxed numbers for the vector
 * methods. Floating results are compared within EPS.
 */
package com.welvotia.util.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvotia.util.containers.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.junit.Test;

public class MathUtilTest {

	private static final double EPS = 1e-9;

	private static <T> ArrayList<T> list(T... values) {
		return new ArrayList<>(Arrays.asList(values));
	}

	@Test
	public void vectorArithmetic() throws Exception {
		// Each matrix row is multiplied by the vector over the vector's length: {1,2}·{1,2} = 5
		// and {3,4}·{1,2} = 11, with the third column, 9, left out.
		assertEquals(list(5.0, 11.0), MathUtil.generateTermVector(new double[][] {{1, 2, 9}, {3, 4, 9}}, list(1.0, 2.0)));
		// Parallel vectors give 1, and orthogonal vectors give 0.
		assertEquals(1.0, MathUtil.cosineSimilarity(list(1, 2), list(2, 4)), EPS);
		assertEquals(0.0, MathUtil.cosineSimilarity(list(1, 0), list(0, 3)), EPS);
		assertEquals(0.625, MathUtil.logicSimilarity(list(1, 0, 2), list(1, 1, -1, 1)), EPS);
		assertEquals(11.0, MathUtil.dotProduct(list(1, 2), list(3.0, 4.0)), EPS);
		assertEquals(5.0, MathUtil.l2Norm(list(3, 4)), EPS);
		assertEquals(2.0, MathUtil.average(list(1, 2, 3)), EPS);
		assertEquals(6.0, MathUtil.sum(list(1, 2, 3)), EPS);
		assertEquals(24.0, MathUtil.multiply(list(2, 3, 4)), EPS);
		// The product of an empty list is 1.
		assertEquals(1.0, MathUtil.multiply(new ArrayList<Integer>()), EPS);
		// (1,2) and (4,6) differ by 3 and 4, so the distance is 5.
		assertEquals(5.0, MathUtil.euclideanDistance(list(1, 2), list(4, 6)), EPS);
	}

	@Test(expected = Exception.class)
	public void dotProductRefusesVectorsOfDifferentSizes() throws Exception {
		// Vectors of sizes 2 and 1 must throw, and the test accepts any Exception type.
		MathUtil.dotProduct(list(1, 2), list(1));
	}

	@Test(expected = Exception.class)
	public void euclideanDistanceRefusesNull() throws Exception {
		MathUtil.euclideanDistance(null, list(1));
	}

	@Test
	public void spectralAndKMeansClustersSeparateTwoGroups() throws Exception {
		// groups {0,2,4} and {1,3,5}, one weak edge 0-1 between them
		double[][] adjacency = {
				{0, 0.1, 5, 0, 5, 0},
				{0.1, 0, 0, 5, 0, 5},
				{5, 0, 0, 0, 5, 0},
				{0, 5, 0, 0, 0, 5},
				{5, 0, 5, 0, 0, 0},
				{0, 5, 0, 5, 0, 0}};
		// The six-node graph becomes a 6 × 2 matrix, one row per node and one column per requested
		// cluster, which k-means then splits.
		RealMatrix reduced = MathUtil.spectralCluster(adjacency, 2);
		assertEquals(6, reduced.getRowDimension());
		assertEquals(2, reduced.getColumnDimension());
		// Cluster order is not fixed, so both sides are compared as sets of sets.
		assertEquals(new HashSet<>(Arrays.asList(new HashSet<>(Arrays.asList(0, 2, 4)), new HashSet<>(Arrays.asList(1, 3, 5)))),
				new HashSet<>(MathUtil.kMeansCluster(reduced, 2).getFirst()));

		RealMatrix points = new Array2DRowRealMatrix(new double[][] {{0, 0}, {0, 1}, {10, 10}, {10, 11}});
		Pair<List<Set<Integer>>, Collection<Double>> result = MathUtil.kMeansCluster(points, 2);
		Set<Set<Integer>> clusters = new HashSet<>(result.getFirst());
		assertEquals(new HashSet<>(Arrays.asList(new HashSet<>(Arrays.asList(0, 1)), new HashSet<>(Arrays.asList(2, 3)))), clusters);
		// The second part holds one score per point, four here, and each must lie strictly between
		// 0.9 and 1 for these well-separated groups.
		for (Double score : result.getSecond()) {
			assertTrue(score > 0.9 && score < 1.0);
		}
		assertEquals(4, result.getSecond().size());
		// The text opens with a newline, puts a tab after each value and a newline after each row.
		assertEquals("\n1.0\t2.0\t\n", MathUtil.matrixToString(new Array2DRowRealMatrix(new double[][] {{1, 2}})));
		assertEquals("[(1 2 )(3 )]", MathUtil.clustersToString(Arrays.asList(new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(Arrays.asList(3)))));
	}

	@Test(expected = Exception.class)
	public void spectralClusterRefusesANonSquareMatrix() throws Exception {
		// A 1 × 2 matrix with a null count is expected to throw.
		MathUtil.spectralCluster(new double[][] {{1, 2}}, null);
	}

	/**
	 * The arguments run lat1, lat2, lon1, lon2 rather than one pair per point, and the tolerance
	 * is 10 miles.
	 */
	@Test
	public void latLonDistanceInMiles() {
		// New York to Los Angeles, about 2445 miles
		assertEquals(2445, MathUtil.computeLatLonDistanceInMi(40.7128, 34.0522, -74.0060, -118.2437), 10);
		// Latitudes 1 and 1 with longitudes 2 and 2 are the same point, so the distance is 0.
		assertEquals(0, MathUtil.computeLatLonDistanceInMi(1.0, 1.0, 2.0, 2.0), EPS);
	}
}
