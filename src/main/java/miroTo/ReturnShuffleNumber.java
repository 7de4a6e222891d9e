/*
 * Returns a random permutation of 0 to max-1 made by max*10 random swaps, or null when max is 0 or
 * negative. For max = 3 that is 30 swaps.
 */
package miroTo;

import java.util.Random;

public class ReturnShuffleNumber {
	public static int[] get(int max){
		int[] numbers =null;
		if(max<=0){

		}else{
			// 配列の要素数
			numbers = new int[max];
			int ar;
			int br;
			int tmp;

			// 配列の初期化
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = i;
			}

			//乱数生成器を作成
			Random ra = new Random();
			int loop=10;
			for (int a = 0; a < max*loop; a++) {

				// 最大値をmaxとして
				// 0~max-1の範囲の乱数をar,brに代入する。 
				ar = ra.nextInt(max);
				br = ra.nextInt(max);
				// 入れ替え
				tmp = numbers[ar];
				numbers[ar] = numbers[br];
				numbers[br] = tmp;
			}
		}
		return numbers;
	}
}
