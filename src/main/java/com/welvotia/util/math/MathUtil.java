package com.welvotia.util.math;

import com.welvotia.util.containers.Pair;
import com.spatial4j.core.context.SpatialContext;
import com.spatial4j.core.distance.DistanceCalculator;
import com.spatial4j.core.distance.DistanceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.ml.clustering.CentroidCluster;
import org.apache.commons.math3.ml.clustering.DoublePoint;
import org.apache.commons.math3.ml.clustering.KMeansPlusPlusClusterer;
import org.apache.commons.math3.util.MathArrays;

public class MathUtil
{
	
	/**
	 * Returns one value per row of the matrix: the weighted sum of that row's first weights.size()
	 * entries. Each row must be at least as long as weights, or an index exception is thrown.
	 */
	public static ArrayList<Double> generateTermVector(double[][] matrix,
	        ArrayList<Double> weights)
	{
		ArrayList<Double> vector = new ArrayList<>();
		
		for (double[] match : matrix)
		{
			double v = 0;
			for (int i = 0; i < weights.size(); i++)
			{
				v += match[i] * weights.get(i);
			}
			vector.add(v);
		}
		
		return vector;
	}
	
	/**
	 * Computes the cosine similarity of the given vectors.
	 * @param vector1
	 * @param vector2
	 * @return
	 * @throws Exception 
	 */
	public static <T extends Number> double cosineSimilarity(ArrayList<T> vector1,
	        ArrayList<T> vector2) throws Exception
	{
		double dotProduct = dotProduct(vector1, vector2);
		double l2Norm1 = l2Norm(vector1);
		double l2Norm2 = l2Norm(vector2);
		
		// If either vector has all zero entries, the norm product is zero and the result is NaN
		// rather than an exception.
		return dotProduct / (l2Norm1 * l2Norm2);
	}
	
	/**
	 * Counts the positive entries of both vectors and divides the count by twice
	 * the length of the larger vector.
	 * 
	 * Example: both vectors of equal length with all entries positive: similarity = 1.
	 * 
	 * @param vector1
	 * @param vector2
	 * @return
	 */
	public static <T extends Number> double logicSimilarity(ArrayList<T> vector1,
	        ArrayList<T> vector2)
	{
		// Denominator is twice the longer length, so the result is in [0, 1]. Example: lengths 3
		// and 4 with 2 and 3 positive entries gives 5 / 8 = 0.625. Two empty vectors give 0 / 0 =
		// NaN.
		double denominator = 2 * Math.max(vector1.size(), vector2.size());
		
		double positiveCount = 0;
		for (T value : vector1)
		{
			// Only strictly positive values count, so zeros and negatives are treated the same.
			if (Double.compare(value.doubleValue(), 0.0) > 0)
			{
				positiveCount++;
			}
		}
		for (T value : vector2)
		{
			if (Double.compare(value.doubleValue(), 0.0) > 0)
			{
				positiveCount++;
			}
		}
		
		return positiveCount / denominator;
	}
	
	/**
	 * Computes the dot product of the two vectors
	 * @param vector1
	 * @param vector2
	 * @return
	 * @throws Exception
	 */
	public static <T extends Number> double dotProduct(ArrayList<T> vector1,
	        ArrayList<T> vector2) throws Exception
	{
		//Vectors must be of the same size to compute the dot product.
		if (vector1.size() != vector2.size())
		{
			throw new Exception("Dot Product calculation failed.  Vector sizes must match.");
		}
		
		double dotProduct = 0;
		for (int i = 0; i < vector1.size(); i++)
		{
			// Both vectors are read through doubleValue(), so integer and double inputs can be
			// mixed freely within the bound type.
			dotProduct += vector1.get(i).doubleValue() * vector2.get(i).doubleValue();
		}
		
		return dotProduct;
	}
	
	/**
	 * Computed by SQRT( SUM_i ( x_i^2 )
	 * @param vector1
	 * @return
	 */
	public static <T extends Number> double l2Norm(List<T> vector1)
	{
		double magnitude = 0;
		//Compute the magnitude of vector 1.
		for (T value : vector1)
		{
			magnitude += Math.pow(value.doubleValue(), 2);
		}
		return Math.sqrt(magnitude);
	}
	
	/**
	 * An empty collection gives 0 / 0 = NaN.
	 */
	public static <T extends Number> double average(Collection<T> vector)
	{
		return sum(vector) / vector.size();
	}
	
	public static <T extends Number> double multiply(Collection<T> vector)
	{
		// An empty collection yields 1, the identity for multiplication; kMeansCluster relies on
		// this when only one cluster exists.
		double multiplication = 1;
		for (T t : vector)
		{
			multiplication *= t.doubleValue();
		}
		return multiplication;
	}
	
	public static <T extends Number> double sum(Collection<T> vector)
	{
		double sum = 0;
		for (T t : vector)
		{
			sum += t.doubleValue();
		}
		return sum;
	}
	
	/**
	 * Computes the euclidean distance between the two vectors
	 * @param vector1
	 * @param vector2
	 * @return
	 * @throws Exception
	 */
	public static <T extends Number> double euclideanDistance(ArrayList<T> vector1,
	        ArrayList<T> vector2) throws Exception
	{
		if (vector1 == null || vector2 == null || vector1.size() != vector2.size())
		{
			throw new Exception("Improper inputs for Euclidean distance calculation.");
		}
		
		ArrayList<Double> vectorNew = new ArrayList<>();
		
		for (int i = 0; i < vector1.size(); i++)
		{
			vectorNew.add(vector1.get(i).doubleValue() - vector2.get(i).doubleValue());
		}
		
		// The distance is the L2 norm of the element-wise difference. Example: (1,2) and (4,6)
		// give the norm of (-3,-4), which is 5.
		return l2Norm(vectorNew);
	}
	
	/**
	 * This performs spectral clustering.   
	 * Source: "A Tutorial on Spectral Clustering" by Ulrike von Luxburg
	 * 
	 * @param weightedAdjacencyMatrix - an (n x n) matrix, where Matrix(i,j) represents the weight 
	 * between nodes i and j and is zero otherwise.
	 * @param numberOfEigenvectorsToKeep - the number of eigenvectors / eigenvalues to keep.
	 * @return - an (n x numberOfEigenvectors) matrix,  after dimensionality reduction using 
	 * normalized eigenvector decomposition.   Think of Matrix(i,j) as the coordinate of i in the 
	 * new dimensionally reduced space.
	 * @throws Exception - if the Matrix is not square.
	 */
	public static RealMatrix spectralCluster(RealMatrix weightedAdjacencyMatrix,
	        Integer numberOfEigenvectorsToKeep) throws Exception
	{
		// The rows of the weighted adjacency matrix are summed as node degrees below, which
		// assumes an n x n matrix.
		if (!weightedAdjacencyMatrix.isSquare())
		{
			throw new Exception("Weighted Adjacency Matrix must be square.");
		}
		
		if (numberOfEigenvectorsToKeep == null)
		{
			// Null means keep every eigenvector, one per node.
			numberOfEigenvectorsToKeep = weightedAdjacencyMatrix.getRowDimension();
		}
		
		Integer numberOfNodes = weightedAdjacencyMatrix.getRowDimension();
		
		//Compute the degree matrix D, which is diagonal.  Each entry in the diagonal 
		//represents the sum of  the weights of the edges connected to the node.
		RealMatrix degreeMatrix = new Array2DRowRealMatrix(numberOfNodes, numberOfNodes);
		
		//Default values of a new Array2DRowRealMatrix is 0.0.
		//We need to only update the diagonals to represent the sum
		//of the edge weights connected to each node.
		for (int i = 0; i < numberOfNodes; i++)
		{
			//Calculate the sum.
			double degree = 0;
			for (int j = 0; j < numberOfNodes; j++)
			{
				degree += weightedAdjacencyMatrix.getEntry(i, j);
			}
			
			//Update diagonal.
			degreeMatrix.setEntry(i, i, degree);
		}
		
		//Compute unnormalized laplacian matrix (D-W)
		RealMatrix unnormalizedLaplacianMatrix = degreeMatrix.subtract(weightedAdjacencyMatrix);
		
		//Compute the eigenvectors and eigenvalues.
		EigenDecomposition eigenDecomposition = new EigenDecomposition(unnormalizedLaplacianMatrix);
		
		//Get the eigenvectors matrix.
		RealMatrix eigenVectors = eigenDecomposition.getV();
		
		//Return the K eigenvectors of the smallest eigenvalues, lowest first. The eigenvalues
		//come sorted from the largest down, so these are the last K columns, in reverse.
		int lastColumn = eigenVectors.getColumnDimension() - 1;
		RealMatrix lowestEigenVectors = new Array2DRowRealMatrix(numberOfNodes,
		        Math.min(numberOfEigenvectorsToKeep, lastColumn + 1));
		for (int j = 0; j < lowestEigenVectors.getColumnDimension(); j++)
		{
			lowestEigenVectors.setColumnVector(j, eigenVectors.getColumnVector(lastColumn - j));
		}
		
		return lowestEigenVectors;
	}
	
	/**
	 * This performs spectral clustering.   
	 * Source: "A Tutorial on Spectral Clustering" by Ulrike von Luxburg
	 * 
	 * @param weightedAdjacencyMatrix - an (n x n) matrix, where Matrix(i,j) represents the weight 
	 * between nodes i and j and is zero otherwise.
	 * @param numberOfEigenvectorsToKeep - the number of eigenvectors / eigenvalues to keep.
	 * @return - an (n x numberOfEigenvectors) matrix,  after dimensionality reduction using 
	 * normalized eigenvector decomposition.   Think of Matrix(i,j) as the coordinate of i in the 
	 * new dimensionally reduced space.
	 * @throws Exception - if the Matrix is not square.
	 */
	public static RealMatrix spectralCluster(double[][] weightedAdjacencyMatrix,
	        Integer numberOfEigenvectorsToKeep) throws Exception
	{
		return spectralCluster(new Array2DRowRealMatrix(weightedAdjacencyMatrix),
		        numberOfEigenvectorsToKeep);
	}
	
	/**
	 * Returns the clusters and the point confidence scores for each object in the 
	 * clustering after applying kmeans++ cluster to the given matrix where each column is
	 * a dimension and each row is represents a point in the dimensional space.
	 * @param matrix
	 * @param numberOfClusters
	 * @return
	 */
	public static Pair<List<Set<Integer>>, Collection<Double>> kMeansCluster(RealMatrix matrix,
	        Integer numberOfClusters)
	{
		// Null sets the cluster count to the number of columns, which is the number of kept
		// eigenvectors when the input comes from spectralCluster.
		if (numberOfClusters == null)
		{
			numberOfClusters = matrix.getColumnDimension();
		}
		KMeansPlusPlusClusterer<DoublePoint> kMeansPlusPlusClusterer = new KMeansPlusPlusClusterer<DoublePoint>(
		        numberOfClusters);
		
		double[][] data = matrix.getData();
		
		LinkedList<DoublePoint> dataToCluster = new LinkedList<>();
		
		for (double[] row : data)
		{
			dataToCluster.add(new DoublePoint(row));
		}
		
		// kmeans++ seeds its centers at random, so cluster membership and order can differ from
		// one run to the next.
		List<CentroidCluster<DoublePoint>> clusters = kMeansPlusPlusClusterer.cluster(dataToCluster);
		
		//Represent the clustered point indices.
		List<Set<Integer>> clusteredIndices = new ArrayList<>();
		LinkedHashMap<Integer, Double> clusterConfidenceScores = new LinkedHashMap<>();
		
		for (CentroidCluster<DoublePoint> cluster : clusters)
		{
			List<DoublePoint> points = cluster.getPoints();
			Set<Integer> clusterIndices = new HashSet<>();
			
			for (DoublePoint clusteredPoint : points)
			{
				//Find the index.
				for (int i = 0; i < dataToCluster.size(); i++)
				{
					DoublePoint originalPoint = dataToCluster.get(i);
					
					// Points are matched by value. Rows with identical coordinates all match every
					// clustered copy, so each of their indices ends up in every cluster that holds
					// one of them.
					if (clusteredPoint.equals(originalPoint))
					{
						clusterIndices.add(i);
						
						//Now compute the cluster confidence score.
						
						LinkedList<Double> distanceToClusters = new LinkedList<>();
						
						int indexOfCurrentCluster = -1;
						
						//Consider the distance from all clusters.
						for (int j = 0; j < clusters.size(); j++)
						{
							CentroidCluster<DoublePoint> otherCluster = clusters.get(j);
							
							// This is the Euclidean distance from the point to each cluster
							// center, one entry per cluster in the same order as clusters.
							distanceToClusters.add(MathArrays.distance(otherCluster.getCenter()
							        .getPoint(), originalPoint.getPoint()));
							
							//Find the index of the current cluster.
							if (otherCluster.equals(cluster))
							{
								indexOfCurrentCluster = j;
							}
						}
						
						//Confidence score: the product of the distances to every cluster except the current one,
						//divided by the sum over all clusters j of the product of the distances excluding cluster j.
						double denominatorDistanceMultiplications = 0;
						double numeratorDistanceMultiplication = 0;
						for (int j = 0; j < distanceToClusters.size(); j++)
						{
							//Consider distance exclusion.
							LinkedList<Double> distanceToClustersCopy = new LinkedList<>(
							        distanceToClusters);
							// remove(j) with an int argument removes by position, not by value, so
							// exactly the j-th distance is dropped.
							distanceToClustersCopy.remove(j);
							
							//Perform multiplication.
							double multiplication = multiply(distanceToClustersCopy);
							
							if (j == indexOfCurrentCluster)
							{
								numeratorDistanceMultiplication = multiplication;
							}
							
							denominatorDistanceMultiplications += multiplication;
						}
						
						// Example with distances 1 to its own cluster and 3 to the other: the
						// numerator is 3 and the denominator is 3 + 1 = 4, so the score is 0.75. A
						// point sitting exactly on two centers makes the denominator 0, which
						// gives NaN.
						double currentClusterConfidenceScore = numeratorDistanceMultiplication
						        / denominatorDistanceMultiplications;
						
						//Add to hashmap.
						clusterConfidenceScores.put(i, currentClusterConfidenceScore);
					}
				}
			}
			
			clusteredIndices.add(clusterIndices);
		}
		
		// The scores are ordered by when each point index was first inserted, which follows the
		// cluster order rather than the row order. Indices are never repeated, because put()
		// overwrites an existing key.
		return new Pair<>(clusteredIndices, clusterConfidenceScores.values());
	}
	
	public static String matrixToString(RealMatrix matrix)
	{
		String allString = "";
		for (int row = 0; row < matrix.getRowDimension(); row++)
		{
			String rowString = "";
			
			for (int col = 0; col < matrix.getColumnDimension(); col++)
			{
				rowString += matrix.getEntry(row, col) + "\t";
			}
			
			// Each row starts with a newline and every value is followed by a tab, so the result
			// begins with "\n".
			allString += "\n" + rowString;
		}
		
		allString += "\n";
		
		return allString;
	}
	
	public static String clustersToString(List<Set<Integer>> clusters)
	{
		StringBuilder output = new StringBuilder();
		
		output.append("[");
		for (Set<Integer> cluster : clusters)
		{
			output.append("(");
			for (Integer i : cluster)
			{
				output.append(i + " ");
			}
			output.append(")");
		}
		output.append("]");
		
		return output.toString();
	}
	
	public static double computeLatLonDistanceInMi(Double latitude1,
	        Double latitude2,
	        Double longitude1,
	        Double longitude2)
	{
		SpatialContext spatialContext = SpatialContext.GEO;
		DistanceCalculator distanceCalculator = spatialContext.getDistCalc();
		
		//Distance in degrees
		double distanceInDegrees = distanceCalculator.distance(
		//Longitude first
		        spatialContext.makePoint(longitude1, latitude1),
		        spatialContext.makePoint(longitude2, latitude2));
		
		//Return the distance in MI, using the earth's mean radius in miles
		return DistanceUtils.degrees2Dist(distanceInDegrees, DistanceUtils.EARTH_MEAN_RADIUS_MI);
	}
	
}
